/*
 * Wraps a FrameLayout-rooted image screen: a zoomable PhotoView, a divider view and a LinearLayout
 * content area, all required. bind checks them in that order and passes the root twice, so
 * rootLayout is the root itself. The constructor also exposes contentLayout as buttonsWrap and
 * divider as mask. inflate builds the tree from LayoutIds.photoView and binds it.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class PhotoViewBinding {
    public final LinearLayout contentLayout;
    public final View divider;
    public final PhotoView photoView;
    /**
     * This is the inflated root, cast to FrameLayout in bind, not a child found by ID.
     */
    public final FrameLayout rootLayout;

    /** The same view as contentLayout, under the name the panels use. */
    public final LinearLayout buttonsWrap;
    /** The same view as divider, under the name the panels use. */
    public final View mask;

    private PhotoViewBinding(FrameLayout root,
            LinearLayout contentLayout,
            View divider,
            PhotoView photoView,
            FrameLayout rootLayout) {

        this.contentLayout = contentLayout;
        this.divider = divider;
        this.photoView = photoView;
        this.rootLayout = rootLayout;
        // These aliases share the objects above, so hiding mask hides divider, and children added
        // to buttonsWrap land in contentLayout.
        this.buttonsWrap = contentLayout;
        this.mask = divider;
    }

    /**
     * Lookup order is contentLayout, divider, photoView. With only the PhotoView present, the
     * message names contentLayout. The root is cast to FrameLayout only after all three are found.
     */
    public static PhotoViewBinding bind(View root) {
        int contentLayoutId = ViewIds.contentLayout;
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(root, contentLayoutId);
        if (contentLayout != null) {
            int dividerId = ViewIds.divider;
            // The divider is taken as a plain View with no cast, so any widget type under that ID
            // is accepted.
            View divider = ViewBindings.findChildViewById(root, dividerId);
            if (divider != null) {
                int photoViewId = ViewIds.photoView;
                PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(root, photoViewId);
                if (photoView != null) {
                    FrameLayout layout = (FrameLayout) root;
                    return new PhotoViewBinding(layout, contentLayout, divider, photoView,
                            layout);
                }
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(photoViewId));
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(dividerId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(contentLayoutId));
    }

    /**
     * parent gives the root its layout parameters whether or not it is attached. attachToParent
     * true needs a non-null parent.
     */
    public static PhotoViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.photoView, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
