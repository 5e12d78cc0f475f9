package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.appcompat.widget.Toolbar;
import net.fenbevo.donut.R;

/**
 * View binding for res/layout/toolbar_content.xml.
 */
public final class ToolbarContentBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbar;
    public final ScrollView scrollView;
    public final LinearLayout contentLayout;

    private ToolbarContentBinding(LinearLayout rootView, Toolbar toolbar, ScrollView scrollView, LinearLayout contentLayout) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Every bound view is required: a missing one fails with the name of its id.
     */
    public static ToolbarContentBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar == null) return missing(rootView, id);
        id = R.id.scrollView;
        ScrollView scrollView = rootView.findViewById(id);
        if (scrollView == null) return missing(rootView, id);
        id = R.id.contentLayout;
        LinearLayout contentLayout = rootView.findViewById(id);
        if (contentLayout == null) return missing(rootView, id);
        return new ToolbarContentBinding((LinearLayout) rootView, toolbar, scrollView, contentLayout);
    }

    private static ToolbarContentBinding missing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ToolbarContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.toolbar_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
