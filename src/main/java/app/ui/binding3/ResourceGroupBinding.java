/*
 * Gives typed access to the title and list views of the resource group layout, either from a view
 * already inflated (bind) or by inflating the layout first (inflate); bind looks up each id in
 * turn and stops at the first one missing.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import net.fenbevo.donut.R;

/**
 * View binding for res/layout/resource_group.xml.
 */
public final class ResourceGroupBinding {
    private final LinearLayout rootView;

    public final TextView title;
    public final RecyclerView recyclerView;

    private ResourceGroupBinding(LinearLayout rootView, TextView title, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Every bound view is required: a missing one fails with the name of its id.
     */
    public static ResourceGroupBinding bind(View rootView) {
        // Holds the id being looked up, so missing can name it in the error.
        int id;
        id = R.id.title;
        TextView title = rootView.findViewById(id);
        if (title == null) return missing(rootView, id);
        id = R.id.recyclerView;
        RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView == null) return missing(rootView, id);
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new ResourceGroupBinding((LinearLayout) rootView, title, recyclerView);
    }

    /**
     * Always throws; the return type only lets bind write "return missing(...)".
     */
    private static ResourceGroupBinding missing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ResourceGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so root is the layout's own root view that bind needs, and
        // not the parent.
        View root = inflater.inflate(R.layout.resource_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ResourceGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
