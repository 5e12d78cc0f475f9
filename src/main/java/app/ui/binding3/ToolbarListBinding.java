/*
 * Wraps a LinearLayout-rooted page whose only required child is a MaterialToolbar under
 * ViewIds.topToolbar. bind finds the toolbar and passes the root twice, so the public rootLayout
 * field is the root itself. inflate builds the tree from LayoutIds.toolbarList and binds it.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ToolbarListBinding {
    public final MaterialToolbar toolbar;
    /**
     * This is the inflated root, not a child looked up by ID.
     */
    public final LinearLayout rootLayout;

    private ToolbarListBinding(LinearLayout root,
            MaterialToolbar toolbar,
            LinearLayout rootLayout) {

        this.toolbar = toolbar;
        this.rootLayout = rootLayout;
    }

    /**
     * The toolbar ID is shared with ButtonToolbarBinding, so the same toolbar setup code can work
     * with either wrapper's toolbar field.
     */
    public static ToolbarListBinding bind(View root) {
        int toolbarId = ViewIds.topToolbar;
        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, toolbarId);
        if (toolbar != null) {
            // The cast follows the toolbar check, so a missing toolbar is reported before any
            // wrong root type would be.
            LinearLayout layout = (LinearLayout) root;
            return new ToolbarListBinding(layout, toolbar, layout);
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(toolbarId));
    }

    /**
     * The root is added to parent only when attachToParent is true, and parent must be non-null
     * then.
     */
    public static ToolbarListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.toolbarList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
