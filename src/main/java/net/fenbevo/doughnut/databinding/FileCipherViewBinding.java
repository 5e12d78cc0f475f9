/*
 * Binds the password form's layout to typed fields. The form has a toolbar, a panel, four text
 * fields, two of which sit in TextInputLayouts, and the clear and set buttons. bind looks up all
 * ten ids in a fixed order and stops at the first one missing. It then casts each found view to
 * its field type by its position in that order. Only the three-argument inflate exists, so the
 * caller always says where the view goes.
 */
package net.fenbevo.doughnut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;

import net.fenbevo.donut.R;

/**
 * Binding for the list's password form (layout file_cipher_view, net.fenbevo.doughnut.cipher.FileCipherView):
 * the toolbar, the password fields, the clear and set buttons and the panel shown while a password is
 * processed.
 */
public final class FileCipherViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final View panel;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final TextInputLayout oldPasswordLayout;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final EditText confirmPassword;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final EditText passwordHint;

  @NonNull
  public final Button clear;

  @NonNull
  public final Button set;

  private FileCipherViewBinding(@NonNull FrameLayout rootView, @NonNull MaterialToolbar toolbar,
      @NonNull View panel, @NonNull EditText oldPassword, @NonNull TextInputLayout oldPasswordLayout,
      @NonNull EditText newPassword, @NonNull EditText confirmPassword,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull EditText passwordHint,
      @NonNull Button clear, @NonNull Button set) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.panel = panel;
    this.oldPassword = oldPassword;
    this.oldPasswordLayout = oldPasswordLayout;
    this.newPassword = newPassword;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.passwordHint = passwordHint;
    this.clear = clear;
    this.set = set;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileCipherViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind works on this layout's root. The view is added to parent
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.file_cipher_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileCipherViewBinding bind(@NonNull View rootView) {
    // The order here is a contract with the casts below: views[i] is the view for ids[i]. For
    // example, views[3] is oldPasswordLayout and is cast to TextInputLayout, so adding or moving
    // an id means changing both places.
    int[] ids = {R.id.toolbar, R.id.panel, R.id.oldPassword, R.id.oldPasswordLayout, R.id.newPassword,
        R.id.confirmPassword, R.id.confirmPasswordLayout, R.id.passwordHint, R.id.clear, R.id.set};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // The first missing id stops the loop, and the exception names it by resource name. Later
      // ids are not checked.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Each view must be of the type its position expects, and the root must be a FrameLayout.
    // Otherwise a ClassCastException is thrown here. panel is kept as a plain View, so it needs no
    // cast.
    return new FileCipherViewBinding((FrameLayout) rootView, (MaterialToolbar) views[0], views[1],
        (EditText) views[2], (TextInputLayout) views[3], (EditText) views[4], (EditText) views[5],
        (TextInputLayout) views[6], (EditText) views[7], (Button) views[8], (Button) views[9]);
  }
}
