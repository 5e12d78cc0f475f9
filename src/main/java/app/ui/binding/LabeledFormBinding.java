/*
 * Binds a ScrollView-rooted form made of two groups, each a label TextView, a TextInputEditText
 * and a TextInputLayout, plus a MaterialButton. inflate builds the tree and passes it to bind,
 * which checks eight required children in a fixed order, each label just before its edit field and
 * wrapper, and throws on the first one absent, so a returned instance holds no null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.service.Ids;
import app.service.Layouts;
import androidx.viewbinding.ViewBindings;

public final class LabeledFormBinding {
    private final ScrollView root;
    /**
     * Found under Ids.emailLabel; passwordView below likewise comes from Ids.passwordLabel.
     */
    public final TextView emailView;
    public final TextInputEditText emailEdit;
    public final TextInputLayout emailLayout;
    public final TextView passwordView;
    public final TextInputEditText passwordEdit;
    public final TextInputLayout passwordLayout;
    public final MaterialButton submitButton;

    // formLayout is required to be present but is not kept
    private LabeledFormBinding(ScrollView root, LinearLayout formLayout, TextView emailView, TextInputEditText emailEdit,
            TextInputLayout emailLayout, TextView passwordView, TextInputEditText passwordEdit,
            TextInputLayout passwordLayout, MaterialButton submitButton) {
        this.root = root;
        this.emailView = emailView;
        this.emailEdit = emailEdit;
        this.emailLayout = emailLayout;
        this.passwordView = passwordView;
        this.passwordEdit = passwordEdit;
        this.passwordLayout = passwordLayout;
        this.submitButton = submitButton;
    }

    @NonNull
    public static LabeledFormBinding bind(@NonNull View view) {
        // id tracks the lookup in progress; if emailEdit is found but emailLayout is not, the
        // throw runs with id equal to Ids.emailLayout, so the message names that resource.
        int id = Ids.formLayout;
        LinearLayout formLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (formLayout != null) {
            id = Ids.emailLabel;
            TextView emailView = (TextView) ViewBindings.findChildViewById(view, id);
            if (emailView != null) {
                id = Ids.emailEdit;
                TextInputEditText emailEdit = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                if (emailEdit != null) {
                    id = Ids.emailLayout;
                    TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                    if (emailLayout != null) {
                        id = Ids.passwordLabel;
                        TextView passwordView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (passwordView != null) {
                            id = Ids.passwordEdit;
                            TextInputEditText passwordEdit = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                            if (passwordEdit != null) {
                                id = Ids.passwordLayout;
                                TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                if (passwordLayout != null) {
                                    id = Ids.submitButton;
                                    MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                                    if (submitButton != null) {
                                        // The root cast runs only after all eight children are
                                        // found; a root of another type fails with
                                        // ClassCastException here.
                                        ScrollView root = (ScrollView) view;
                                        return new LabeledFormBinding(root, formLayout, emailView, emailEdit, emailLayout, passwordView, passwordEdit, passwordLayout, submitButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a null lookup; the message joins a fixed prefix with the resource name
        // of the held id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LabeledFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the new ScrollView rather than the
        // parent, and that is what bind must receive; addView does the attaching and needs a
        // non-null parent when attachToParent is true.
        View view = inflater.inflate(Layouts.labeledForm, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public ScrollView getRoot() {
        // The root is private and reached only through this getter, unlike the child views.
        return root;
    }
}
