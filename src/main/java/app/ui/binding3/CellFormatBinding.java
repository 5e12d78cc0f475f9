/*
 * Binds the cell-format layout. inflate creates the view tree, and bind looks up the top cell,
 * divider, container and list by id in nested order. It builds the binding only when all four are
 * found and otherwise throws with the resource name of the first missing id. wrap aliases list,
 * and the root is cast to LinearLayout but not kept.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import net.fenbevo.donut.editor.ui.format.cell.TopCell;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class CellFormatBinding  {
    public final TopCell topCell;

    public final View divider;

    public final LinearLayout container;

    public final RecyclerView list;

    /** The same view as list, under the name the panels use. */
    public final RecyclerView wrap;

    private CellFormatBinding(LinearLayout rootView, TopCell topCell, View divider,
            LinearLayout container, RecyclerView list) {
        this.topCell = topCell;
        this.divider = divider;
        this.container = container;
        this.list = list;
        this.wrap = list;
    }

    public static CellFormatBinding bind(View rootView) {
        int id;
        id = ViewIds.topCell;
        TopCell topCell = (TopCell) ViewBindings.findChildViewById(rootView, id);
        if (topCell != null) {
            id = ViewIds.cellDivider;
            // The divider is looked up as a plain View with no cast, so any view type under that
            // id is accepted.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                id = ViewIds.cellContainer;
                LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (container != null) {
                    id = ViewIds.cellList;
                    RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                    if (list != null) {
                        return new CellFormatBinding((LinearLayout) rootView, topCell, divider, container, list);
                    }
                }
            }
        }
        // Reached only after a failed lookup, when id holds that lookup's id. For example, id is
        // ViewIds.cellContainer when the container is missing.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CellFormatBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching is left to the explicit addView below, which attachToParent controls.
        View root = inflater.inflate(LayoutIds.cellFormat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return CellFormatBinding.bind(root);
    }

}
