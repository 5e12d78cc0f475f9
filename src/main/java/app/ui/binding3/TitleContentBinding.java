/*
 * Binds a layout made of a label and a content container. inflate creates the view tree and calls
 * bind, which requires both child views and throws with the first missing id's resource name. bind
 * keeps the root for getRoot and getRootView, which return the same object.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class TitleContentBinding {
    private final LinearLayout rootView;

    public final TextView label;

    public final LinearLayout content;

    private TitleContentBinding(LinearLayout rootView, TextView label, LinearLayout content) {
        this.rootView = rootView;
        this.label = label;
        this.content = content;
    }

    /**
     * inflate is declared before bind here but still depends on bind's lookups. parent supplies
     * layout params only, and attachment happens below.
     */
    public static TitleContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.titleContent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TitleContentBinding.bind(root);
    }

    public static TitleContentBinding bind(View rootView) {
        int id;
        id = ViewIds.label;
        TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (label != null) {
            // If the label was found but this lookup fails, id already holds ViewIds.content for
            // the error message.
            id = ViewIds.content;
            LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (content != null) {
                return new TitleContentBinding((LinearLayout) rootView, label, content);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
