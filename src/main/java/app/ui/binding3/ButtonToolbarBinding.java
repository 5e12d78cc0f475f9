/*
 * Wraps a layout whose root is a LinearLayout holding a required Button and MaterialToolbar, and
 * exposes both as final fields. inflate builds the view tree from LayoutIds.buttonToolbar and
 * passes its root to bind. bind looks up the button first and the toolbar second, and throws on
 * the first one it cannot find.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ButtonToolbarBinding {
    public final Button button;
    public final MaterialToolbar toolbar;

    private ButtonToolbarBinding(LinearLayout root,
            Button button,
            MaterialToolbar toolbar) {

        this.button = button;
        this.toolbar = toolbar;
    }

    /**
     * The root must be a LinearLayout, or the cast at construction throws ClassCastException. If
     * both views are missing, the message names only the button ID, because that lookup runs first
     * and throws before the toolbar is checked.
     */
    public static ButtonToolbarBinding bind(View root) {
        int buttonId = ViewIds.button;
        Button button = (Button) ViewBindings.findChildViewById(root, buttonId);
        if (button != null) {
            int toolbarId = ViewIds.topToolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, toolbarId);
            if (toolbar != null) {
                return new ButtonToolbarBinding((LinearLayout) root, button, toolbar);
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(toolbarId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(buttonId));
    }

    /**
     * parent goes to the inflater even when the root is not attached, so the root gets layout
     * parameters built for that parent. With attachToParent true, parent must be non-null for
     * addView.
     */
    public static ButtonToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.buttonToolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
