/*
 * Binds a ScrollView-rooted form to ten required children: a LinearLayout, four TextInputEditText
 * fields, four TextInputLayout wrappers and a MaterialButton. inflate builds the tree and hands it
 * to bind, which checks each child in a fixed order and throws on the first missing one, so a
 * returned instance never holds a null view. Besides the public fields, a set of getters return
 * the same views under names that differ from the field names, so go by the return statement of
 * each getter.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.service.Ids;
import app.service.Layouts;
import androidx.viewbinding.ViewBindings;

public final class InputFormBinding {
    private final ScrollView root;
    public final TextInputEditText firstNameEdit;
    public final TextInputLayout firstNameLayout;
    public final TextInputEditText lastNameEdit;
    public final TextInputLayout lastNameLayout;
    public final TextInputEditText phoneEdit;
    public final TextInputEditText addressEdit;
    public final TextInputLayout addressLayout;
    public final TextInputLayout cityLayout;
    /**
     * Found under Ids.saveButton, not under an id named after the field.
     */
    public final MaterialButton submitButton;

    // formLayout is required to be present but is not kept
    private InputFormBinding(ScrollView root, LinearLayout formLayout, TextInputEditText firstNameEdit,
            TextInputLayout firstNameLayout, TextInputEditText lastNameEdit, TextInputLayout lastNameLayout,
            TextInputEditText phoneEdit, TextInputEditText addressEdit, TextInputLayout addressLayout,
            TextInputLayout cityLayout, MaterialButton submitButton) {
        this.root = root;
        this.firstNameEdit = firstNameEdit;
        this.firstNameLayout = firstNameLayout;
        this.lastNameEdit = lastNameEdit;
        this.lastNameLayout = lastNameLayout;
        this.phoneEdit = phoneEdit;
        this.addressEdit = addressEdit;
        this.addressLayout = addressLayout;
        this.cityLayout = cityLayout;
        this.submitButton = submitButton;
    }

    @NonNull
    public static InputFormBinding bind(@NonNull View view) {
        // id always holds the id of the lookup in progress; for example, if firstNameEdit and
        // firstNameLayout are found but lastNameEdit is not, the throw runs with id equal to
        // Ids.lastNameEdit and the message names that resource.
        int id = Ids.formLayout;
        LinearLayout formLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (formLayout != null) {
            id = Ids.firstNameEdit;
            TextInputEditText firstNameEdit = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (firstNameEdit != null) {
                id = Ids.firstNameLayout;
                TextInputLayout firstNameLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                if (firstNameLayout != null) {
                    id = Ids.lastNameEdit;
                    TextInputEditText lastNameEdit = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                    if (lastNameEdit != null) {
                        id = Ids.lastNameLayout;
                        TextInputLayout lastNameLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                        if (lastNameLayout != null) {
                            id = Ids.phoneEdit;
                            TextInputEditText phoneEdit = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                            if (phoneEdit != null) {
                                id = Ids.addressEdit;
                                TextInputEditText addressEdit = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                                if (addressEdit != null) {
                                    id = Ids.addressLayout;
                                    TextInputLayout addressLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                    if (addressLayout != null) {
                                        id = Ids.cityLayout;
                                        TextInputLayout cityLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                        if (cityLayout != null) {
                                            id = Ids.saveButton;
                                            MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                                            if (submitButton != null) {
                                                // The cast comes last, after every child is found,
                                                // so a root of any type other than ScrollView fails
                                                // here with ClassCastException instead of the
                                                // missing-view error.
                                                ScrollView root = (ScrollView) view;
                                                return new InputFormBinding(root, formLayout, firstNameEdit, firstNameLayout, lastNameEdit, lastNameLayout, phoneEdit, addressEdit, addressLayout, cityLayout, submitButton);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the held id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static InputFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the inflater returns the new ScrollView for bind
        // rather than the parent; the parent, if given, only supplies layout parameters, and
        // attachToParent true with a null parent throws NullPointerException at addView.
        View view = inflater.inflate(Layouts.inputForm, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    // The names the screens use for these views.
    @NonNull
    public TextInputEditText getSignupEmail() {
        // Returns firstNameEdit, the view found under Ids.firstNameEdit.
        return firstNameEdit;
    }

    @NonNull
    public TextInputLayout getSignupEmailLayout() {
        // Returns firstNameLayout, found under Ids.firstNameLayout.
        return firstNameLayout;
    }

    @NonNull
    public TextInputEditText getSignupPhone() {
        // Returns phoneEdit, found under Ids.phoneEdit.
        return phoneEdit;
    }

    @NonNull
    public TextInputLayout getSignupPhoneLayout() {
        // Returns cityLayout, the wrapper found under Ids.cityLayout.
        return cityLayout;
    }

    @NonNull
    public TextInputEditText getSignupPassword() {
        // Returns lastNameEdit, found under Ids.lastNameEdit.
        return lastNameEdit;
    }

    @NonNull
    public TextInputLayout getSignupPasswordLayout() {
        // Returns lastNameLayout, found under Ids.lastNameLayout.
        return lastNameLayout;
    }

    @NonNull
    public TextInputEditText getSignupPasswordConfirm() {
        // Returns addressEdit, found under Ids.addressEdit.
        return addressEdit;
    }

    @NonNull
    public TextInputLayout getSignupPasswordConfirmLayout() {
        // Returns addressLayout, found under Ids.addressLayout.
        return addressLayout;
    }
}
