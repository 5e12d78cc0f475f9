/*
 * Binds FileTransferView's inner layout to typed fields. inflate inflates view_file_transfer with
 * the given parent and adds it only when asked. bind then looks up the Wi-Fi icon, label, tip and
 * toggle button in that order. The binding is built only when all four are found, and getRoot
 * returns the LinearLayout that holds them.
 */
package net.fenbevo.donut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import net.fenbevo.donut.R;

/**
 * Binding for the content of FileTransferView (layout view_file_transfer): a LinearLayout root
 * holding the Wi-Fi icon, the label, the tip and the start/stop button (whose layout params
 * FileTransferView replaces with LinearLayout params).
 */
public final class ViewFileTransferBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView wifiIcon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView tip;

  @NonNull
  public final Button toggleBtn;

  private ViewFileTransferBinding(@NonNull LinearLayout rootView, @NonNull ImageView wifiIcon,
      @NonNull TextView label, @NonNull TextView tip, @NonNull Button toggleBtn) {
    this.rootView = rootView;
    this.wifiIcon = wifiIcon;
    this.label = label;
    this.tip = tip;
    this.toggleBtn = toggleBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no parent-less overload here: a parent is always required, and the root is added to
   * it only when attachToParent is true.
   */
  @NonNull
  public static ViewFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_file_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFileTransferBinding bind(@NonNull View rootView) {
    int id;
    // The first child that cannot be found breaks out with its id still in id. For example, with
    // the tip missing, the exception names the tip's id and the toggle button is never looked up.
    missingId: {
      id = R.id.wifiIcon;
      ImageView wifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (wifiIcon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.toggleBtn;
      Button toggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtn == null) {
        break missingId;
      }

      return new ViewFileTransferBinding((LinearLayout) rootView, wifiIcon, label, tip, toggleBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
