/*
 * Wraps a FrameLayout-rooted layout holding an ImageView and a caption TextView, both of which
 * must be present. inflate builds the tree and hands its root to bind. The caption is published as
 * label and again as listTitle, and getRoot returns the frame.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding {
    private final FrameLayout rootLayout;
    public final TextView label;

    /** The same view as label, under the name the panels use. */
    public final TextView listTitle;

    private ImageTextBinding(FrameLayout root,
            ImageView icon,
            TextView label) {
        this.rootLayout = root;

        this.label = label;
        this.listTitle = label;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * The image under ViewIds.image is checked first and the caption under ViewIds.caption second.
     * A layout missing the image fails on that ID even when the caption is present. The root must
     * be a FrameLayout for the cast at construction.
     */
    public static ImageTextBinding bind(View root) {
        int iconId = ViewIds.image;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(root, iconId);
        if (icon != null) {
            int labelId = ViewIds.caption;
            TextView label = (TextView) ViewBindings.findChildViewById(root, labelId);
            if (label != null) {
                return new ImageTextBinding((FrameLayout) root, icon, label);
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(labelId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(iconId));
    }

    /**
     * The root is added to parent only when attachToParent is true, and in that case parent must
     * be non-null.
     */
    public static ImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.imageText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
