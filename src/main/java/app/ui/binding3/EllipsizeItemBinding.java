/*
 * Wraps a LinearLayout-rooted item layout that holds an EllipsizeTextView label and a plain
 * TextView subtitle, both required. inflate builds the tree and passes its root to bind. bind
 * checks the label first and then the subtitle, and getRoot returns the root the wrapper was built
 * on.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenbevo.donut.editor.ui.search.EllipsizeTextView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class EllipsizeItemBinding {
    /**
     * This is the same root view that bind received, cast to LinearLayout.
     */
    private final LinearLayout rootLayout;
    public final EllipsizeTextView label;
    public final TextView subtitle;

    private EllipsizeItemBinding(LinearLayout root,
            EllipsizeTextView label,
            TextView subtitle) {
        this.rootLayout = root;

        this.label = label;
        this.subtitle = subtitle;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * If both children are missing, only the label ID is reported, since its check runs first. The
     * label must really be an EllipsizeTextView; any other widget under that ID fails the cast
     * with ClassCastException.
     */
    public static EllipsizeItemBinding bind(View root) {
        int labelId = ViewIds.label;
        EllipsizeTextView label = (EllipsizeTextView) ViewBindings.findChildViewById(root, labelId);
        if (label != null) {
            int subtitleId = ViewIds.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(root, subtitleId);
            if (subtitle != null) {
                return new EllipsizeItemBinding((LinearLayout) root, label, subtitle);
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(subtitleId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(labelId));
    }

    /**
     * attachToParent true adds the root to parent before bind runs, so parent must be non-null in
     * that case.
     */
    public static EllipsizeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.ellipsizeItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
