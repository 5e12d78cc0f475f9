/*
 * Binds a layout holding a horizontal scroll view and two arrow image views. bind resolves the
 * container, scroll view and both arrows by id in nested order. It builds the binding only when
 * all four exist and otherwise throws with the first missing id's resource name. inflate creates
 * the view tree and passes its root to bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ScrollArrowsBinding  {
    public final LinearLayout container;

    public final HorizontalScrollView scroll;

    public final ImageView leftArrow;

    public final ImageView rightArrow;

    /** The same view as container, under the name the panels use. */
    public final LinearLayout inner;
    /** The same view as leftArrow, under the name the panels use. */
    public final ImageView toLeft;
    /** The same view as rightArrow, under the name the panels use. */
    public final ImageView toRight;

    /**
     * rootView is accepted but not stored. After this constructor runs, container, leftArrow and
     * rightArrow each have two fields pointing at one view, so a change through either name
     * affects the same object.
     */
    private ScrollArrowsBinding(LinearLayout rootView, LinearLayout container, HorizontalScrollView scroll, ImageView leftArrow, ImageView rightArrow) {
        this.container = container;
        this.scroll = scroll;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.inner = container;
        this.toLeft = leftArrow;
        this.toRight = rightArrow;
    }

    public static ScrollArrowsBinding bind(View rootView) {
        int id;
        // Lookups run in this order, and the first one to return null decides which id the error
        // names.
        id = ViewIds.scrollContainer;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = ViewIds.scroll;
            HorizontalScrollView scroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scroll != null) {
                id = ViewIds.leftArrow;
                ImageView leftArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (leftArrow != null) {
                    id = ViewIds.rightArrow;
                    ImageView rightArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (rightArrow != null) {
                        return new ScrollArrowsBinding((LinearLayout) rootView, container, scroll, leftArrow, rightArrow);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ScrollArrowsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent is used only for layout params; attachToParent alone decides whether the addView
        // below runs.
        View root = inflater.inflate(LayoutIds.scrollArrows, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ScrollArrowsBinding.bind(root);
    }
}
