/*
 * Binds a LinearLayout-rooted tree with a header TextView, two EditTexts, a second TextView and a
 * MaterialToolbar. Both inflate overloads end in bind, which checks the five children in a fixed
 * order and throws on the first absent one; four of them end up as public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import app.service.Ids;
import app.service.Layouts;
import androidx.viewbinding.ViewBindings;

public final class TextEntryToolbarBinding {
    private final LinearLayout root;
    public final TextView headerView;
    /**
     * Found under Ids.nameInput; emailEditView below comes from Ids.emailInput.
     */
    public final EditText nameEditView;
    public final EditText emailEditView;
    public final MaterialToolbar toolbar;

    // textView is required to be present but is not kept
    private TextEntryToolbarBinding(LinearLayout root, TextView headerView, EditText nameEditView,
            EditText emailEditView, TextView textView, MaterialToolbar toolbar) {
        this.root = root;
        this.headerView = headerView;
        this.nameEditView = nameEditView;
        this.emailEditView = emailEditView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static TextEntryToolbarBinding bind(@NonNull View view) {
        // If headerView and nameEditView are found but emailEditView is not, id equals
        // Ids.emailInput at the throw, so the message names that resource.
        int id = Ids.headerView;
        TextView headerView = (TextView) ViewBindings.findChildViewById(view, id);
        if (headerView != null) {
            id = Ids.nameInput;
            EditText nameEditView = (EditText) ViewBindings.findChildViewById(view, id);
            if (nameEditView != null) {
                id = Ids.emailInput;
                EditText emailEditView = (EditText) ViewBindings.findChildViewById(view, id);
                if (emailEditView != null) {
                    id = Ids.hintView;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        id = Ids.toolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
                        if (toolbar != null) {
                            // Cast only after all five lookups succeed; a root of another type
                            // throws ClassCastException here.
                            LinearLayout root = (LinearLayout) view;
                            return new TextEntryToolbarBinding(root, headerView, nameEditView, emailEditView, textView, toolbar);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TextEntryToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextEntryToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the new LinearLayout for bind; with
        // attachToParent true, parent must be non-null or addView throws NullPointerException.
        View view = inflater.inflate(Layouts.textEntryToolbar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
