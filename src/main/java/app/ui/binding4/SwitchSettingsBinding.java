/*
 * Binds the children of the LayoutRes.switch_settings layout, whose root is a ScrollView, to
 * fields for a SwitchMaterial, two TextViews, a CoordinatorLayout and a LinearLayout. The single
 * inflate overload inflates the layout and passes its root to bind. bind looks up the children in
 * a fixed order and throws with the resource name of the first one missing. A constructed binding
 * therefore holds only non-null views.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import editor.widget.LayoutRes;
import editor.widget.ViewIds;

public final class SwitchSettingsBinding {

  /**
   * The ScrollView root returned by getRoot; the child lookups in bind search beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchMaterial switchButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout contentLayout;

  private SwitchSettingsBinding(@NonNull ScrollView rootView,
      @NonNull SwitchMaterial switchButton, @NonNull TextView titleText,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView descriptionText,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.switchButton = switchButton;
    this.titleText = titleText;
    this.coordinatorLayout = coordinatorLayout;
    this.descriptionText = descriptionText;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters. The view is then
    // attached by addView only when requested, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.switch_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchSettingsBinding bind(@NonNull View rootView) {
    // Leaving the block keeps the ID of the missing view for the error message.
    int id;
    // Because id is assigned before each lookup and the block is left on the first null, the
    // message after the block names exactly that missing view.
    missingId: {
      id = ViewIds.switchButton;
      SwitchMaterial switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.footer;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = ViewIds.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Runs only after all lookups succeed; the cast throws ClassCastException if the layout root
      // is not a ScrollView.
      return new SwitchSettingsBinding((ScrollView) rootView, switchButton, titleText,
          coordinatorLayout, descriptionText, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
