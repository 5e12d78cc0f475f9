/*
 * Wraps a LinearLayout-rooted row that holds an AppCompatImageView icon and an AppCompatTextView
 * text, both required. inflate builds the tree and passes the root to bind. bind fetches the icon
 * and then the text, and getRoot returns the row so it can be placed or reused.
 */
package app.ui.binding3;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;

public final class IconTextBinding {
    private final LinearLayout rootLayout;
    public final AppCompatImageView icon;
    public final AppCompatTextView text;

    private IconTextBinding(LinearLayout root,
            AppCompatImageView icon,
            AppCompatTextView text) {
        this.rootLayout = root;

        this.icon = icon;
        this.text = text;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * The first missing view decides the message: with neither child present, the icon ID is
     * named. The root must be a LinearLayout, or the cast when the wrapper is built throws
     * ClassCastException.
     */
    public static IconTextBinding bind(View root) {
        int iconId = ViewIds.icon;
        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(root, iconId);
        if (icon != null) {
            int textId = ViewIds.text;
            AppCompatTextView text = (AppCompatTextView) ViewBindings.findChildViewById(root, textId);
            if (text != null) {
                return new IconTextBinding((LinearLayout) root, icon, text);
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(textId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(iconId));
    }

    /**
     * parent supplies layout parameters to the inflated root even when attachToParent is false.
     * When it is true, parent must be non-null for addView.
     */
    public static IconTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.iconText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
