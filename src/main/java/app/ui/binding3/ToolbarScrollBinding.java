/*
 * Wraps a LinearLayout-rooted page holding an inner LinearLayout, a MaterialToolbar and a
 * ScrollView, all required. bind checks them in that order and then casts the root. inflate builds
 * the tree from LayoutIds.toolbarScroll and binds it.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.appbar.MaterialToolbar;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ToolbarScrollBinding {
    /**
     * Unlike the rootLayout fields in PhotoViewBinding and ToolbarListBinding, this one is a child
     * found under ViewIds.pageLayout, not the inflated root.
     */
    public final LinearLayout rootLayout;
    public final MaterialToolbar toolbar;
    public final ScrollView scrollView;

    private ToolbarScrollBinding(LinearLayout root,
            LinearLayout rootLayout,
            MaterialToolbar toolbar,
            ScrollView scrollView) {

        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
    }

    public static ToolbarScrollBinding bind(View root) {
        // With neither the page layout nor the toolbar present, the message names pageLayout only.
        // The toolbar is read under ViewIds.headerToolbar, and the scroll view under the same
        // scrollView ID that ScrollToolbarBinding uses.
        int rootLayoutId = ViewIds.pageLayout;
        LinearLayout rootLayout = (LinearLayout) ViewBindings.findChildViewById(root, rootLayoutId);
        if (rootLayout != null) {
            int toolbarId = ViewIds.headerToolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, toolbarId);
            if (toolbar != null) {
                int scrollViewId = ViewIds.scrollView;
                ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(root, scrollViewId);
                if (scrollView != null) {
                    // The root cast happens last, after all three lookups succeed. A root that is
                    // not a LinearLayout fails here with ClassCastException.
                    return new ToolbarScrollBinding((LinearLayout) root, rootLayout, toolbar, scrollView);
                }
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(scrollViewId));
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(toolbarId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(rootLayoutId));
    }

    /**
     * parent supplies layout parameters in both cases. When attachToParent is true, parent must be
     * non-null.
     */
    public static ToolbarScrollBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.toolbarScroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
