/*
 * Wraps a FrameLayout-rooted page holding a MaterialToolbar, a ScrollView and a LinearLayout
 * content area inside it, all required for bind to succeed. inflate builds the tree from
 * LayoutIds.scrollToolbar and binds it. bind checks the toolbar, then the scroll view, then the
 * content, and exposes the scroll view and content as fields.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.appbar.MaterialToolbar;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ScrollToolbarBinding {
    public final ScrollView scrollView;
    public final LinearLayout contentLayout;

    private ScrollToolbarBinding(FrameLayout root,
            MaterialToolbar toolbar,
            ScrollView scrollView,
            LinearLayout contentLayout) {

        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
    }

    /**
     * A layout without a toolbar fails on the toolbar ID even if the other views are present,
     * because the toolbar is checked first. The root must be a FrameLayout for the cast on
     * success.
     */
    public static ScrollToolbarBinding bind(View root) {
        int toolbarId = ViewIds.toolbar;
        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, toolbarId);
        if (toolbar != null) {
            int scrollViewId = ViewIds.scrollView;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(root, scrollViewId);
            if (scrollView != null) {
                // ViewIds.content must be a LinearLayout in this layout, while
                // FormatTopCellBinding reads the same ID as a RecyclerView. Reusing one ID across
                // layouts is fine as long as each layout keeps its own type.
                int contentLayoutId = ViewIds.content;
                LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(root, contentLayoutId);
                if (contentLayout != null) {
                    return new ScrollToolbarBinding((FrameLayout) root, toolbar, scrollView, contentLayout);
                }
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(contentLayoutId));
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(scrollViewId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(toolbarId));
    }

    /**
     * parent supplies layout parameters to the root in both cases and must be non-null when
     * attachToParent is true.
     */
    public static ScrollToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.scrollToolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
