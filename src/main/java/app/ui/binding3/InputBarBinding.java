/*
 * Binds the input-bar layout and keeps its root. inflate creates the view tree, and bind resolves
 * seven children by id in nested order. Construction happens only when every lookup succeeds; a
 * failure throws with the name of the first missing id. separatorLine aliases divider, and getRoot
 * and getRootView both return the stored root.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class InputBarBinding  {
    /**
     * Kept so the two getters can return it. It is assigned from the cast in bind, so it is the
     * very view passed to bind.
     */
    private final LinearLayout rootView;

    public final LinearLayout panel;

    public final AppCompatImageView sendIcon;

    public final AppCompatImageView attachIcon;

    public final LinearLayout leftSlot;

    public final LinearLayout rightSlot;

    public final View divider;

    public final AppCompatEditText editText;

    /** The same view as divider, under the name the panels use. */
    public final View separatorLine;

    private InputBarBinding(LinearLayout rootView, LinearLayout panel, AppCompatImageView sendIcon, AppCompatImageView attachIcon, LinearLayout leftSlot, LinearLayout rightSlot, View divider, AppCompatEditText editText) {
        this.rootView = rootView;
        this.panel = panel;
        this.sendIcon = sendIcon;
        this.attachIcon = attachIcon;
        this.leftSlot = leftSlot;
        this.rightSlot = rightSlot;
        this.divider = divider;
        this.editText = editText;
        this.separatorLine = divider;
    }

    public static InputBarBinding bind(View rootView) {
        int id;
        id = ViewIds.panel;
        LinearLayout panel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (panel != null) {
            id = ViewIds.sendIcon;
            AppCompatImageView sendIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (sendIcon != null) {
                id = ViewIds.attachIcon;
                AppCompatImageView attachIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (attachIcon != null) {
                    id = ViewIds.content;
                    // This lookup uses ViewIds.content, and the view it finds is what the leftSlot
                    // field holds. If that view is missing, the error reports under that id's
                    // resource name.
                    LinearLayout leftSlot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (leftSlot != null) {
                        id = ViewIds.rightSlot;
                        LinearLayout rightSlot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (rightSlot != null) {
                            id = ViewIds.divider;
                            // Looked up as a plain View with no cast, so its type is not checked.
                            View divider = ViewBindings.findChildViewById(rootView, id);
                            if (divider != null) {
                                id = ViewIds.editText;
                                AppCompatEditText editText = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
                                if (editText != null) {
                                    // A root that is not a LinearLayout fails this cast with
                                    // ClassCastException, but only after all seven lookups have
                                    // succeeded.
                                    return new InputBarBinding((LinearLayout) rootView, panel, sendIcon, attachIcon, leftSlot, rightSlot, divider, editText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the failed lookup's id. With no send icon, for example, the message
        // carries the resource name for ViewIds.sendIcon.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static InputBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params here; the explicit addView attaches the root when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.inputBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return InputBarBinding.bind(root);
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
