/*
 * Binds the sheet panel layout to typed fields. inflate builds the layout without attaching it,
 * optionally adds it to the parent, and passes it to bind. bind looks up each required view by id
 * and wraps the root, so a layout without the toolbar or the list fails at once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import net.fenbevo.donut.R;

/**
 * View binding for res/layout/sheet_panel.xml.
 */
public final class SheetPanelBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbar;
    public final RecyclerView wrap;

    private SheetPanelBinding(LinearLayout rootView, Toolbar toolbar, RecyclerView wrap) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.wrap = wrap;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Every bound view is required: a missing one fails with the name of its id.
     */
    public static SheetPanelBinding bind(View rootView) {
        // One id variable serves every lookup, so missing reports the id whose lookup just failed.
        int id;
        id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        // missing always throws, so the return only satisfies the compiler.
        if (toolbar == null) return missing(rootView, id);
        id = R.id.wrap;
        RecyclerView wrap = rootView.findViewById(id);
        if (wrap == null) return missing(rootView, id);
        // The root is cast to LinearLayout, so a root of another type throws ClassCastException.
        return new SheetPanelBinding((LinearLayout) rootView, toolbar, wrap);
    }

    private static SheetPanelBinding missing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SheetPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent.
        // The parent still supplies layout params for it, and addView attaches it afterwards.
        View root = inflater.inflate(R.layout.sheet_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SheetPanelBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout params from the XML are not created.
        return inflate(inflater, null, false);
    }
}
