/*
 * Wraps a LinearLayout-rooted panel holding two RecyclerViews and an inner LinearLayout. bind
 * finds the start list, the inner panel and the end list in that order. The root is reused as
 * leftPanel and as the value getRoot returns. The constructor also exposes rightPanel as
 * headerView and secondList as outlinerBottomBar, so several fields share objects. inflate builds
 * the tree from LayoutIds.listPanel and binds it.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ListPanelBinding {
    private final LinearLayout rootLayout;
    public final RecyclerView firstList;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final RecyclerView secondList;

    /** The same view as rightPanel, under the name the panels use. */
    public final LinearLayout headerView;
    /** The same view as secondList, under the name the panels use. */
    public final RecyclerView outlinerBottomBar;

    private ListPanelBinding(LinearLayout root,
            RecyclerView firstList,
            LinearLayout leftPanel,
            LinearLayout rightPanel,
            RecyclerView secondList) {
        // rootLayout and leftPanel receive the same object from bind, so getRoot() and leftPanel
        // are interchangeable.
        this.rootLayout = root;

        this.firstList = firstList;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.secondList = secondList;
        // These aliases are assignments of the objects above, so headerView is rightPanel and
        // outlinerBottomBar is secondList.
        this.headerView = rightPanel;
        this.outlinerBottomBar = secondList;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Lookups use ViewIds.startList, ViewIds.listPanel and ViewIds.endList, which differ from the
     * firstList and secondList IDs that DualListBinding uses. The field names therefore say
     * nothing about which IDs the layout must carry.
     */
    public static ListPanelBinding bind(View root) {
        int firstListId = ViewIds.startList;
        RecyclerView firstList = (RecyclerView) ViewBindings.findChildViewById(root, firstListId);
        if (firstList != null) {
            // The cast happens right after the first list is found and before the other lookups. A
            // root that is not a LinearLayout throws ClassCastException before rightPanel or
            // secondList is checked.
            LinearLayout layout = (LinearLayout) root;
            int rightPanelId = ViewIds.listPanel;
            LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(root, rightPanelId);
            if (rightPanel != null) {
                int secondListId = ViewIds.endList;
                RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(root, secondListId);
                if (secondList != null) {
                    // the root layout is also exposed as the left panel
                    return new ListPanelBinding(layout, firstList, layout,
                            rightPanel, secondList);
                }
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(secondListId));
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(rightPanelId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(firstListId));
    }

    /**
     * With attachToParent false the root stays detached but still gets layout parameters from
     * parent. With true, parent must be non-null.
     */
    public static ListPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.listPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
