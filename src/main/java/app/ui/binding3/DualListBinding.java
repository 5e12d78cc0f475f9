/*
 * Wraps a LinearLayout-rooted layout holding two required RecyclerViews and exposes them as
 * firstList and secondList. inflate builds the tree and hands its root to bind. bind checks
 * firstList and then secondList, and throws a NullPointerException naming the first ID it cannot
 * find.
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

public final class DualListBinding {
    public final RecyclerView firstList;
    public final RecyclerView secondList;

    private DualListBinding(LinearLayout root,
            RecyclerView firstList,
            RecyclerView secondList) {

        this.firstList = firstList;
        this.secondList = secondList;
    }

    /**
     * The root is cast to LinearLayout only after both lists are found. A root of another type
     * that holds both lists therefore fails with ClassCastException rather than with the
     * missing-view message.
     */
    public static DualListBinding bind(View root) {
        int firstListId = ViewIds.firstList;
        RecyclerView firstList = (RecyclerView) ViewBindings.findChildViewById(root, firstListId);
        if (firstList != null) {
            int secondListId = ViewIds.secondList;
            RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(root, secondListId);
            if (secondList != null) {
                return new DualListBinding((LinearLayout) root, firstList, secondList);
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(secondListId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(firstListId));
    }

    /**
     * The root is inflated unattached and then added to parent by hand when asked. bind runs on it
     * in either case, so callers get the same wrapper whether or not it is attached.
     */
    public static DualListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.dualList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
