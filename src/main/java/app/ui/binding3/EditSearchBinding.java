/*
 * Wraps a ConstraintLayout-rooted editor layout: a frame container, left, right and bottom panels,
 * a text input with its wrapping TextInputLayout, and a toolbar. inflate builds the tree and
 * passes the root to bind. bind requires seven views in a fixed order and stops at the first one
 * absent. The constructor stores each view once and also under a second set of names, so both sets
 * of fields refer to the same objects. getRoot gives back the ConstraintLayout for placing the
 * whole editor in a parent.
 */
package app.ui.binding3;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;

public final class EditSearchBinding {
    public final FrameLayout container;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final TextInputEditText editText;
    public final LinearLayout bottomPanel;
    public final MaterialToolbar toolbar;

    /** The note editor's names: the link field, its row, and the bar with the tool buttons. */
    public final TextInputEditText hrefInput;
    public final TextInputLayout hrefWrap;
    public final LinearLayout bottomBar;
    /**
     * Holds the root ConstraintLayout that bind cast and passed in. getRoot returns it, and no
     * public field refers to it.
     */
    private final ConstraintLayout rootLayout;

    private EditSearchBinding(ConstraintLayout root,
            FrameLayout container,
            LinearLayout leftPanel,
            LinearLayout rightPanel,
            TextInputEditText editText,
            TextInputLayout textInput,
            LinearLayout bottomPanel,
            MaterialToolbar toolbar) {
        this.rootLayout = root;

        this.container = container;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.editText = editText;
        this.bottomPanel = bottomPanel;
        this.toolbar = toolbar;
        // These three assignments reuse editText, the TextInputLayout argument and bottomPanel, so
        // a change made through either name shows under the other. hrefWrap is the only field that
        // holds the TextInputLayout.
        this.hrefInput = editText;
        this.hrefWrap = textInput;
        this.bottomBar = bottomPanel;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Lookups run in this order: container, leftPanel, rightPanel, editText, textInputLayout,
     * bottomPanel, toolbar. If a layout has everything up to the edit text but lacks both the text
     * input layout and the bottom panel, the message names only the text input layout ID, because
     * that check comes first. Only after all seven are found is the root cast to ConstraintLayout,
     * so a wrong root type shows up as ClassCastException at that point.
     */
    public static EditSearchBinding bind(View root) {
        int containerId = ViewIds.container;
        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(root, containerId);
        if (container != null) {
            int leftPanelId = ViewIds.leftPanel;
            LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(root, leftPanelId);
            if (leftPanel != null) {
                int rightPanelId = ViewIds.rightPanel;
                LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(root, rightPanelId);
                if (rightPanel != null) {
                    int editTextId = ViewIds.editText;
                    TextInputEditText editText = (TextInputEditText) ViewBindings.findChildViewById(root, editTextId);
                    if (editText != null) {
                        int textInputLayoutId = ViewIds.textInputLayout;
                        TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(root, textInputLayoutId);
                        if (textInputLayout != null) {
                            int bottomPanelId = ViewIds.bottomPanel;
                            LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(root, bottomPanelId);
                            if (bottomPanel != null) {
                                // The toolbar is fetched under ViewIds.editToolbar, not the
                                // topToolbar, toolbar or headerToolbar IDs that the other wrappers
                                // here use. The layout behind LayoutIds.editSearch must therefore
                                // carry that ID.
                                int toolbarId = ViewIds.editToolbar;
                                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, toolbarId);
                                if (toolbar != null) {
                                    return new EditSearchBinding((ConstraintLayout) root, container,
                                            leftPanel, rightPanel, editText, textInputLayout,
                                            bottomPanel, toolbar);
                                }
                                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(toolbarId));
                            }
                            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(bottomPanelId));
                        }
                        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(textInputLayoutId));
                    }
                    throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(editTextId));
                }
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(rightPanelId));
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(leftPanelId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(containerId));
    }

    /**
     * parent is passed with attachToRoot false so the inflater can give the root layout parameters
     * for that parent. The addView call then attaches the root explicitly, and it needs a non-null
     * parent.
     */
    public static EditSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.editSearch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
