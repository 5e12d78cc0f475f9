/*
 * Gives typed access to the views of the drawer_documents layout, whose root is a DrawerLayout.
 * inflate builds the tree and passes the root to bind. bind looks up the document list, the
 * navigation view and the toolbar in that order, and throws naming the ID of the first one not
 * found. The root doubles as the drawer, so rootView, drawerLayout and drawer all hold the same
 * object.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;

import views.ViewLookup;

import net.fenbevo.donut.R;

import net.fenbevo.donut.documentmanager.ui.DocumentsView;

public final class DrawerDocumentsBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DocumentsView documentsView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * The name the document list uses for drawerLayout.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final MaterialToolbar toolbar;

  private DrawerDocumentsBinding(@NonNull DrawerLayout rootView,
      @NonNull DocumentsView documentsView, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navigationView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.documentsView = documentsView;
    this.drawerLayout = drawerLayout;
    this.drawer = drawerLayout;
    this.navigationView = navigationView;
    this.toolbar = toolbar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater make layout params for the root without adding
    // it; the check below adds it when asked.
    View root = inflater.inflate(R.layout.drawer_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerDocumentsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks here with id set to that view's ID. If both the navigation view
    // and the toolbar are missing, only the navigation view is named.
    missingId: {
      id = R.id.documents;
      DocumentsView documentsView = ViewLookup.findChild(rootView, id);
      if (documentsView == null) {
        break missingId;
      }

      // A root that is not a DrawerLayout throws ClassCastException here, after the documents
      // lookup has passed.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.navigation_view;
      NavigationView navigationView = ViewLookup.findChild(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewLookup.findChild(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DrawerDocumentsBinding((DrawerLayout) rootView, documentsView, drawerLayout,
          navigationView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
