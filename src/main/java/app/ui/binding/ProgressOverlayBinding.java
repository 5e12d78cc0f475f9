/*
 * Binds a FrameLayout-rooted tree with two TextViews, a ProgressBar and an inner FrameLayout.
 * inflate builds the tree and passes it to bind, which looks up the four children in a fixed order
 * and throws on the first absent one; the getters give two of them second names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.Ids;
import app.service.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ProgressOverlayBinding {
    private final FrameLayout root;
    public final TextView counter;
    public final ProgressBar progressBar;
    public final TextView messageView;
    public final FrameLayout container;

    private ProgressOverlayBinding(FrameLayout root, TextView counter, ProgressBar progressBar, TextView messageView,
            FrameLayout container) {
        this.root = root;
        this.counter = counter;
        this.progressBar = progressBar;
        this.messageView = messageView;
        this.container = container;
    }

    @NonNull
    public static ProgressOverlayBinding bind(@NonNull View view) {
        // If counter and progressBar are found but messageView is not, id equals Ids.messageView
        // at the throw and the message names it.
        int id = Ids.counter;
        TextView counter = (TextView) ViewBindings.findChildViewById(view, id);
        if (counter != null) {
            id = Ids.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                id = Ids.messageView;
                TextView messageView = (TextView) ViewBindings.findChildViewById(view, id);
                if (messageView != null) {
                    id = Ids.container;
                    FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
                    if (container != null) {
                        FrameLayout root = (FrameLayout) view;
                        return new ProgressOverlayBinding(root, counter, progressBar, messageView, container);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ProgressOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so the returned view is the new FrameLayout that bind
        // expects; a null parent with attachToParent true throws NullPointerException at addView.
        View view = inflater.inflate(Layouts.progressOverlay, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    // The names the screens use for these views.
    @NonNull
    public TextView getLabel() {
        // Same object as the public counter field.
        return counter;
    }

    @NonNull
    public FrameLayout getWrap() {
        // Same object as the public container field, found under Ids.container.
        return container;
    }
}
