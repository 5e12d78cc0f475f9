/*
 * Wraps a view tree whose root must be a LinearLayout and exposes its Button, MaterialToolbar and
 * TextView as final fields. Both inflate overloads end in bind, which can also take an existing
 * view. bind looks up each child by id in a fixed order and throws on the first absent one, so a
 * built instance holds no null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import app.service.Ids;
import app.service.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ButtonToolbarBinding {
    private final LinearLayout root;
    public final Button button;
    public final MaterialToolbar toolbar;
    public final TextView statusView;

    private ButtonToolbarBinding(LinearLayout root, Button button, MaterialToolbar toolbar, TextView statusView) {
        this.root = root;
        this.button = button;
        this.toolbar = toolbar;
        this.statusView = statusView;
    }

    @NonNull
    public static ButtonToolbarBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so that, when a lookup fails, it still holds the id
        // that was not found and the exception below can name it.
        int id = Ids.button;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = Ids.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                id = Ids.statusView;
                TextView statusView = (TextView) ViewBindings.findChildViewById(view, id);
                if (statusView != null) {
                    LinearLayout root = (LinearLayout) view;
                    return new ButtonToolbarBinding(root, button, toolbar, statusView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ButtonToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the new LinearLayout, which bind
        // needs, rather than the parent. The parent only supplies layout parameters and addView
        // does the attaching, so attachToParent true with a null parent throws
        // NullPointerException.
        View view = inflater.inflate(Layouts.buttonToolbar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    // The names the screens use for these views.
    @NonNull
    public TextView getTextView() {
        // Returns the same view as the public statusView field.
        return statusView;
    }
}
