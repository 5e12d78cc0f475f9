/*
 * Wraps a LinearLayout-rooted layout holding a required RecyclerView and a title TextView. inflate
 * builds the tree and passes the root to bind. bind looks up the list first and the title second,
 * and throws naming the first ID it cannot find.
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

public final class ListTextBinding {
    public final RecyclerView list;
    public final TextView title;

    private ListTextBinding(LinearLayout root,
            RecyclerView list,
            TextView title) {

        this.list = list;
        this.title = title;
    }

    /**
     * The title is looked up under ViewIds.listTitle. If both views are missing, only the list ID
     * appears in the message. The root must be a LinearLayout, or the cast at construction fails.
     */
    public static ListTextBinding bind(View root) {
        int listId = ViewIds.list;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, listId);
        if (list != null) {
            int titleId = ViewIds.listTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(root, titleId);
            if (title != null) {
                return new ListTextBinding((LinearLayout) root, list, title);
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(titleId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(listId));
    }

    /**
     * attachToParent true calls parent.addView before binding, so parent must not be null then.
     */
    public static ListTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.listText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
