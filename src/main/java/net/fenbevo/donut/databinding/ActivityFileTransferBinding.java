/*
 * Binds the Wi-Fi transfer screen's layout to typed fields. inflate inflates
 * activity_file_transfer and hands the root to bind, which looks up the toolbar and the
 * FileTransferView by id. bind builds the binding only when both are found. Callers set getRoot as
 * the content view and reach the children through the public fields.
 */
package net.fenbevo.donut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import net.fenbevo.donut.R;
import net.fenbevo.donut.transfer.FileTransferView;

/**
 * Binding for the Wi-Fi transfer screen (layout activity_file_transfer): a LinearLayout root with a
 * MaterialToolbar and the FileTransferView.
 */
public final class ActivityFileTransferBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FileTransferView fileTransferView;

  private ActivityFileTransferBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar toolbar, @NonNull FileTransferView fileTransferView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.fileTransferView = fileTransferView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToParent false lets the parent supply the root's layout
    // params, while adding the root is left to the next step.
    View root = inflater.inflate(R.layout.activity_file_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileTransferBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before checking it, so breaking out of this block leaves id at the
    // first missing view. The lines after the block turn that id into a resource name for the
    // exception. The cast below expects the layout's root to be a LinearLayout.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.fileTransferView;
      FileTransferView fileTransferView = ViewBindings.findChildViewById(rootView, id);
      if (fileTransferView == null) {
        break missingId;
      }

      return new ActivityFileTransferBinding((LinearLayout) rootView, toolbar, fileTransferView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
