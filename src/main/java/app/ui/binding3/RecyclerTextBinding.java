/*
 * Wraps a FrameLayout-rooted layout holding a LinearLayout header, a RecyclerView and a TextView.
 * bind requires all three and stops at the first one missing. The root itself becomes the frame
 * field. inflate builds the tree from LayoutIds.recyclerText and binds it.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class RecyclerTextBinding {
    public final LinearLayout header;
    /**
     * This is the same object as the root bind received, not a child found by ID.
     */
    public final FrameLayout frame;
    public final RecyclerView list;

    private RecyclerTextBinding(FrameLayout root,
            LinearLayout header,
            FrameLayout frame,
            RecyclerView list,
            TextView title) {

        this.header = header;
        this.frame = frame;
        this.list = list;
    }

    /**
     * Lookups run header, list, title, with a ClassCastException possible between the first two if
     * the root is not a FrameLayout.
     */
    public static RecyclerTextBinding bind(View root) {
        int headerId = ViewIds.header;
        LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(root, headerId);
        if (header != null) {
            // The cast runs once the header is found and before the list lookup. A wrong root type
            // therefore fails here even when the list or title is missing.
            FrameLayout frame = (FrameLayout) root;
            int listId = ViewIds.itemList;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, listId);
            if (list != null) {
                // The title is required under ViewIds.text as a TextView. IconTextBinding reads
                // the same ID as an AppCompatTextView, so each layout decides the widget behind
                // it.
                int titleId = ViewIds.text;
                TextView title = (TextView) ViewBindings.findChildViewById(root, titleId);
                if (title != null) {
                    return new RecyclerTextBinding(frame, header,
                            frame, list, title);
                }
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(titleId));
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(listId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(headerId));
    }

    /**
     * The root is attached to parent only on request, and in that case parent must be non-null.
     */
    public static RecyclerTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.recyclerText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
