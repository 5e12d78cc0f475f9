/*
 * Inflates the file manager layout and binds its views. Each required child is looked up by id,
 * and a NullPointerException naming the first missing id is thrown if one is absent. The root is a
 * DrawerLayout, exposed both through getRoot() and as drawer.
 */
package net.fenbevo.doughnut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import net.fenbevo.donut.R;

/**
 * Binding for the file manager screen (layout activity_file_manager): the drawer at the root, the
 * toolbar, the file grid and the drawer's navigation.
 */
public final class ActivityFileManagerBinding {

  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView files;

  @NonNull
  public final NavigationView nav;

  private ActivityFileManagerBinding(@NonNull DrawerLayout rootView, @NonNull Toolbar toolbar,
      @NonNull RecyclerView files, @NonNull NavigationView nav) {
    this.rootView = rootView;
    // drawer and rootView are the same object, because the layout's root is itself the drawer.
    this.drawer = rootView;
    this.toolbar = toolbar;
    this.files = files;
    this.nav = nav;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind sees the layout's own root. When asked to attach, it
    // is added to parent afterwards.
    View root = inflater.inflate(R.layout.activity_file_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileManagerBinding bind(@NonNull View rootView) {
    // Each lookup sets id before searching, so when a lookup breaks out of the labelled block, id
    // still names the view that was missing.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.files;
      RecyclerView files = ViewBindings.findChildViewById(rootView, id);
      if (files == null) {
        break missingId;
      }

      id = R.id.nav;
      NavigationView nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }

      // The layout's root must be a DrawerLayout. Any other root throws a ClassCastException here.
      return new ActivityFileManagerBinding((DrawerLayout) rootView, toolbar, files, nav);
    }
    // The resource name, not the raw integer, goes into the exception so that the missing view can
    // be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
