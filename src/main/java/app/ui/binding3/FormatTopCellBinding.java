/*
 * Wraps a LinearLayout-rooted cell that holds a TopCell and a RecyclerView, both required. bind
 * finds the TopCell and then the list. The constructor publishes them under two sets of names,
 * label for the cell and list or wrap for the RecyclerView. inflate builds the tree from
 * LayoutIds.formatTopCell and binds it.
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
import net.fenbevo.donut.editor.ui.format.cell.TopCell;

public final class FormatTopCellBinding {
    public final TopCell topCell;
    public final RecyclerView recyclerView;

    /** The same view as topCell, under the name the panels use. */
    public final TopCell label;
    /** The same view as recyclerView, under the name the panels use. */
    public final RecyclerView list;
    /** The same view as recyclerView, under the name the panels use. */
    public final RecyclerView wrap;

    private FormatTopCellBinding(LinearLayout root,
            TopCell topCell,
            RecyclerView recyclerView) {

        this.topCell = topCell;
        this.recyclerView = recyclerView;
        // label, list and wrap hold the very objects stored just above. list and wrap both point
        // at the one RecyclerView, so an adapter or layout manager set through one is what the
        // other sees.
        this.label = topCell;
        this.list = recyclerView;
        this.wrap = recyclerView;
    }

    public static FormatTopCellBinding bind(View root) {
        int topCellId = ViewIds.topCell;
        TopCell topCell = (TopCell) ViewBindings.findChildViewById(root, topCellId);
        if (topCell != null) {
            // Here ViewIds.content must name a RecyclerView. ScrollToolbarBinding casts the same
            // ID to a LinearLayout, so the type behind it depends on which layout was inflated,
            // and a mismatch throws ClassCastException.
            int recyclerViewId = ViewIds.content;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, recyclerViewId);
            if (recyclerView != null) {
                return new FormatTopCellBinding((LinearLayout) root, topCell, recyclerView);
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(recyclerViewId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(topCellId));
    }

    /**
     * The root is inflated without attaching, then added to parent only if attachToParent is true.
     * In that case parent must be non-null.
     */
    public static FormatTopCellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.formatTopCell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
