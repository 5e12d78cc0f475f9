/*
 * Binds the bottom-editor layout. inflate creates the view tree, and bind resolves nine child
 * views by id in a fixed nested order. The binding is built only if every lookup succeeds;
 * otherwise bind throws with the resource name of the first missing id. getRoot and getRootView
 * return the same root.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import net.fenbevo.donut.editor.ui.bottombar.BottomBar;
import net.fenbevo.donut.editor.ui.input.Input;
import net.fenbevo.donut.editor.ui.topictitleeditor.BottomEditor;

import app.editor.contract.LayoutIds;
import net.fenbevo.donut.R;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class BottomEditorBinding  {
    /**
     * Private, unlike the view fields, so the root is reached only through the two getters.
     */
    private final ConstraintLayout rootView;

    public final AppBarLayout appBar;

    public final BottomBar bottomBar;

    /**
     * Not a child lookup: bind sets this to the root view itself, so it and getRoot() refer to one
     * object.
     */
    public final ConstraintLayout container;

    public final TextView title;

    public final AppCompatImageButton closeButton;

    public final MaterialToolbar toolbar;

    /** The toolbar's container, slid up when the toolbar hides (the app bar). */
    public final AppBarLayout toolbarContainer;

    /** Opens and closes the outliner, in the toolbar. */
    public final AppCompatImageButton outlinerButton;

    /** The zoom level shown while the map is pinched. */
    public final TextView scaleTip;

    /**
     * input and bottomEditor arrive here but no field receives them. appBar is stored twice, as
     * appBar and as toolbarContainer.
     */
    private BottomEditorBinding(ConstraintLayout rootView, AppBarLayout appBar, BottomBar bottomBar, ConstraintLayout container, Input input, TextView title, AppCompatImageButton closeButton, MaterialToolbar toolbar, BottomEditor bottomEditor, AppCompatImageButton outlinerButton, TextView scaleTip) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.bottomBar = bottomBar;
        this.container = container;
        this.title = title;
        this.closeButton = closeButton;
        this.toolbar = toolbar;
        this.toolbarContainer = appBar;
        this.outlinerButton = outlinerButton;
        this.scaleTip = scaleTip;
    }

    public static BottomEditorBinding bind(View rootView) {
        int id;
        id = ViewIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = ViewIds.bottomBar;
            BottomBar bottomBar = (BottomBar) ViewBindings.findChildViewById(rootView, id);
            if (bottomBar != null) {
                // The root itself serves as the container, so there is no lookup or null check at
                // this step. A root that is not a ConstraintLayout fails this cast with
                // ClassCastException.
                ConstraintLayout container = (ConstraintLayout) rootView;
                id = ViewIds.input;
                Input input = (Input) ViewBindings.findChildViewById(rootView, id);
                if (input != null) {
                    id = ViewIds.editorTitle;
                    TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (title != null) {
                        id = ViewIds.closeButton;
                        AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                        if (closeButton != null) {
                            id = ViewIds.toolbar;
                            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                            if (toolbar != null) {
                                id = ViewIds.bottomEditor;
                                BottomEditor bottomEditor = (BottomEditor) ViewBindings.findChildViewById(rootView, id);
                                if (bottomEditor != null) {
                                    // The last two ids come from R.id rather than ViewIds, but a
                                    // failure is reported the same way through the shared id
                                    // variable.
                                    id = R.id.outlinerButton;
                                    AppCompatImageButton outlinerButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                    if (outlinerButton != null) {
                                        id = R.id.scaleTip;
                                        TextView scaleTip = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (scaleTip != null) {
                                            return new BottomEditorBinding((ConstraintLayout) rootView, appBar, bottomBar, container, input, title, closeButton, toolbar, bottomEditor, outlinerButton, scaleTip);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the last id tried, so the message names the first missing view. For example, if
        // the layout has no toolbar, id is ViewIds.toolbar here.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static BottomEditorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params. Attachment happens below, and only when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.bottomEditor, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return BottomEditorBinding.bind(root);
    }

    /**
     * Passes a null parent and false, so addView is never reached and the root comes back
     * unattached.
     */
    public static BottomEditorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
