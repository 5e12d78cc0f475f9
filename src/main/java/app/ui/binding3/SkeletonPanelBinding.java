package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import net.fenbevo.donut.R;

/**
 * View binding for res/layout/skeleton_panel.xml.
 */
public final class SkeletonPanelBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbar;
    public final RecyclerView recycler;

    private SkeletonPanelBinding(LinearLayout rootView, Toolbar toolbar, RecyclerView recycler) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recycler = recycler;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Every bound view is required: a missing one fails with the name of its id.
     */
    public static SkeletonPanelBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar == null) return missing(rootView, id);
        id = R.id.recycler;
        RecyclerView recycler = rootView.findViewById(id);
        if (recycler == null) return missing(rootView, id);
        return new SkeletonPanelBinding((LinearLayout) rootView, toolbar, recycler);
    }

    private static SkeletonPanelBinding missing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SkeletonPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.skeleton_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SkeletonPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
