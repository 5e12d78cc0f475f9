/*
 * Binds the BenQ settings layout: a LinearLayout root holding toolbarMain and the version text.
 * inflate creates the layout unattached and passes it to bind. bind finds both children by id and
 * throws a NullPointerException naming the first one missing.
 */
package net.fenbevo.doughnut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import net.fenbevo.donut.R;

/**
 * Binding for the BenQ settings screen (layout settings_activity_bq): a LinearLayout root with the
 * toolbar and the version text.
 */
public final class SettingsActivityBqBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbarMain;

  @NonNull
  public final TextView version;

  private SettingsActivityBqBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar toolbarMain, @NonNull TextView version) {
    this.rootView = rootView;
    this.toolbarMain = toolbarMain;
    this.version = version;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBqBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_activity_bq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBqBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds the id of the missing view for the
    // message below.
    int id;
    missingId: {
      id = R.id.toolbarMain;
      MaterialToolbar toolbarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMain == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only when both children were found. The root must be a LinearLayout, or the cast
      // throws a ClassCastException.
      return new SettingsActivityBqBinding((LinearLayout) rootView, toolbarMain, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
