package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import views.ViewLookup;

import net.fenbevo.donut.R;

/**
 * Binds the item_row layout's icon, container, label and badge; every one is required.
 */
public final class ItemRowBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView badge;

  /**
   * The name the views of the document list use for icon.
   */
  @NonNull
  public final ImageView thumbnail;

  /**
   * The name the views of the document list use for container.
   */
  @NonNull
  public final FrameLayout checkedWrap;

  /**
   * The name the views of the document list use for label.
   */
  @NonNull
  public final TextView info;

  /**
   * The name the views of the document list use for badge.
   */
  @NonNull
  public final ImageView checkbox;

  private ItemRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull FrameLayout container, @NonNull TextView label, @NonNull ImageView badge) {
    this.icon = icon;
    this.thumbnail = icon;
    this.container = container;
    this.checkedWrap = container;
    this.label = label;
    this.info = label;
    this.badge = badge;
    this.checkbox = badge;
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; a null parent with attachToParent true throws on
    // addView.
    View root = inflater.inflate(R.layout.item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewLookup.findChild(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewLookup.findChild(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewLookup.findChild(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewLookup.findChild(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // Root must be a LinearLayout, checked by this cast only after all four lookups pass.
      return new ItemRowBinding((LinearLayout) rootView, icon, container, label, badge);
    }
    // Reports the first missing ID in lookup order: icon, container, label, badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
