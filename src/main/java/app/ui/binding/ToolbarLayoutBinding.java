/*
 * Binds a LinearLayout-rooted tree that must contain a LinearLayout and a MaterialToolbar, keeping
 * only the toolbar as a public field. Both inflate overloads end in bind, which checks the two
 * children in order and throws on the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import app.service.Ids;
import app.service.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ToolbarLayoutBinding {
    private final LinearLayout root;
    public final MaterialToolbar toolbar;

    // contentLayout is required to be present but is not kept
    private ToolbarLayoutBinding(LinearLayout root, LinearLayout contentLayout, MaterialToolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ToolbarLayoutBinding bind(@NonNull View view) {
        // contentLayout is looked up first, so when both children are absent the message names
        // Ids.contentLayout.
        int id = Ids.contentLayout;
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
            id = Ids.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                LinearLayout root = (LinearLayout) view;
                return new ToolbarLayoutBinding(root, contentLayout, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so it returns the new root for bind; attachToParent true
        // with a null parent throws NullPointerException at addView.
        View view = inflater.inflate(Layouts.toolbarLayout, parent, false);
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
