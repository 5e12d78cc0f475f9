/*
 * Binds a LinearLayout-rooted tree with two TextViews and a MaterialToolbar, all kept as public
 * final fields. Both inflate overloads end in bind, which looks up the three children in a fixed
 * order and throws on the first absent one, so a returned instance never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import app.service.Ids;
import app.service.Layouts;
import androidx.viewbinding.ViewBindings;

public final class TwoTextToolbarBinding {
    private final LinearLayout root;
    public final TextView titleView;
    /**
     * Found under Ids.bodyView, not under an id named after the field.
     */
    public final TextView textView;
    public final MaterialToolbar toolbar;

    private TwoTextToolbarBinding(LinearLayout root, TextView titleView, TextView textView, MaterialToolbar toolbar) {
        this.root = root;
        this.titleView = titleView;
        this.textView = textView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static TwoTextToolbarBinding bind(@NonNull View view) {
        // If titleView is found but the body view is not, id equals Ids.bodyView at the throw and
        // the message names it.
        int id = Ids.titleView;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = Ids.bodyView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = Ids.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    LinearLayout root = (LinearLayout) view;
                    return new TwoTextToolbarBinding(root, titleView, textView, toolbar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TwoTextToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoTextToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind receives the new LinearLayout; a null parent with
        // attachToParent true throws NullPointerException at addView.
        View view = inflater.inflate(Layouts.twoTextToolbar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
