/*
 * Binds a layout with back and more buttons and three RecyclerViews. bind resolves the five views
 * by id in nested order and builds the binding only when all are found; otherwise it throws with
 * the resource name of the first missing id. inflate creates the view tree and passes its root to
 * bind. The root is cast but not kept.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ToolbarListsBinding  {
    public final ImageButton backButton;

    public final ImageButton moreButton;

    public final RecyclerView firstList;

    public final RecyclerView secondList;

    public final RecyclerView thirdList;

    /** The same view as backButton, under the name the panels use. */
    public final ImageButton back;
    /** The same view as moreButton, under the name the panels use. */
    public final ImageButton bottomSwitchBtn;
    /** The same view as firstList, under the name the panels use. */
    public final RecyclerView centers;
    /** The same view as secondList, under the name the panels use. */
    public final RecyclerView rights;
    /** The same view as thirdList, under the name the panels use. */
    public final RecyclerView outlinerCenters;

    /**
     * Each alias gets the same object as its partner: back and backButton, bottomSwitchBtn and
     * moreButton, centers and firstList, rights and secondList, outlinerCenters and thirdList.
     */
    private ToolbarListsBinding(LinearLayout rootView, ImageButton backButton, ImageButton moreButton, RecyclerView firstList, RecyclerView secondList, RecyclerView thirdList) {
        this.backButton = backButton;
        this.moreButton = moreButton;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.back = backButton;
        this.bottomSwitchBtn = moreButton;
        this.centers = firstList;
        this.rights = secondList;
        this.outlinerCenters = thirdList;
    }

    public static ToolbarListsBinding bind(View rootView) {
        int id;
        id = ViewIds.backButton;
        ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            id = ViewIds.moreButton;
            ImageButton moreButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (moreButton != null) {
                // The three lists are looked up in the order first, second, third. A layout
                // missing two of them therefore reports the earlier one.
                id = ViewIds.firstList;
                RecyclerView firstList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (firstList != null) {
                    id = ViewIds.secondList;
                    RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                    if (secondList != null) {
                        id = ViewIds.thirdList;
                        RecyclerView thirdList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (thirdList != null) {
                            // Reached only after all five lookups succeed; a root that is not a
                            // LinearLayout then fails this cast.
                            return new ToolbarListsBinding((LinearLayout) rootView, backButton, moreButton, firstList, secondList, thirdList);
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ToolbarListsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent gives layout params only; the addView below attaches the root when attachToParent
        // is true.
        View root = inflater.inflate(LayoutIds.toolbarLists, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ToolbarListsBinding.bind(root);
    }

}
