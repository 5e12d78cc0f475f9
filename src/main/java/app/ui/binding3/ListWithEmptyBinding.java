/*
 * Binds a layout that pairs a RecyclerView with an empty-state text. bind finds the list and then
 * the text, building the binding only if both exist; otherwise it throws with the first missing
 * id's resource name. inflate creates the view tree and feeds its root to bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ListWithEmptyBinding  {
    private final LinearLayout rootView;

    public final TextView emptyText;

    public final RecyclerView list;

    /**
     * Takes list before emptyText, the reverse of the order in which the fields are declared.
     */
    private ListWithEmptyBinding(LinearLayout rootView, RecyclerView list, TextView emptyText) {
        this.rootView = rootView;
        this.list = list;
        this.emptyText = emptyText;
    }

    public static ListWithEmptyBinding bind(View rootView) {
        int id;
        id = ViewIds.list;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (list != null) {
            id = ViewIds.emptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText != null) {
                return new ListWithEmptyBinding((LinearLayout) rootView, list, emptyText);
            }
        }
        // If the list is missing, id is still ViewIds.list and the text is never looked up.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ListWithEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.listWithEmpty, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return ListWithEmptyBinding.bind(root);
    }

    /**
     * Uses a null parent and no attachment, so the result is not added to any view.
     */
    public static ListWithEmptyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Returns the same object as getRootView.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
