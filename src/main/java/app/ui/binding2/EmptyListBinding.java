/*
 * Gives typed access to the views of the empty_list layout, a FrameLayout holding a RecyclerView
 * and an EmptyPage. inflate builds the tree and passes the root to bind, which finds both views by
 * ID and throws naming the first one it could not find. The documents field is the same
 * RecyclerView as list.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewLookup;

import net.fenbevo.donut.R;

import net.fenbevo.donut.documentmanager.ui.EmptyPage;

public final class EmptyListBinding {
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EmptyPage emptyPage;

  /**
   * The name the views of the document list use for list.
   */
  @NonNull
  public final RecyclerView documents;

  private EmptyListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
      @NonNull EmptyPage emptyPage) {
    this.list = list;
    this.documents = list;
    this.emptyPage = emptyPage;
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Control reaches the code after this block only through a break, so a returned binding always
    // has both views set.
    missingId: {
      id = R.id.recycler;
      RecyclerView list = ViewLookup.findChild(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.empty_page;
      EmptyPage emptyPage = ViewLookup.findChild(rootView, id);
      if (emptyPage == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a different root type throws ClassCastException.
      return new EmptyListBinding((FrameLayout) rootView, list, emptyPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
