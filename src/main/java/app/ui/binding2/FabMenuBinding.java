/*
 * Gives typed access to the views of the fab_menu layout: a FloatingActionMenu, a scrim view and
 * five FloatingActionButtons. inflate builds the tree from the layout and passes its root to bind.
 * bind looks up all seven views by ID in a fixed order and throws, naming the ID, at the first one
 * that is missing. The file and mask fields are second names for fabMenu and scrim, so either name
 * reaches the same view.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import views.ViewLookup;

import net.fenbevo.donut.R;

public final class FabMenuBinding {
  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final View scrim;

  @NonNull
  public final FloatingActionButton fabFirst;

  @NonNull
  public final FloatingActionButton fabSecond;

  @NonNull
  public final FloatingActionButton fabThird;

  /**
   * The button that opens the menu, shown while the menu is closed.
   */
  @NonNull
  public final FloatingActionButton open;

  /**
   * The name the views of the document list use for fabMenu.
   */
  @NonNull
  public final FloatingActionMenu file;

  /**
   * The name the views of the document list use for scrim.
   */
  @NonNull
  public final View mask;

  private FabMenuBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionMenu fabMenu,
      @NonNull FloatingActionButton fabAdd, @NonNull View scrim,
      @NonNull FloatingActionButton fabFirst, @NonNull FloatingActionButton fabSecond,
      @NonNull FloatingActionButton fabThird, @NonNull FloatingActionButton open) {
    this.fabMenu = fabMenu;
    this.file = fabMenu;
    this.fabAdd = fabAdd;
    this.scrim = scrim;
    this.mask = scrim;
    this.fabFirst = fabFirst;
    this.fabSecond = fabSecond;
    this.fabThird = fabThird;
    this.open = open;
  }

  @NonNull
  public static FabMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false gives the root layout params from that parent without adding it;
    // the check below adds it when asked.
    View root = inflater.inflate(R.layout.fab_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookup order decides which ID the error names. If both fab_first and fab_open are
    // missing, id is fab_first when the break runs, since the lookups stop there.
    missingId: {
      id = R.id.fab_menu;
      FloatingActionMenu fabMenu = ViewLookup.findChild(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fab_add;
      FloatingActionButton fabAdd = ViewLookup.findChild(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.scrim;
      // scrim is fetched as a plain View, so a view of any type with that ID satisfies the lookup.
      View scrim = ViewLookup.findChild(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      id = R.id.fab_first;
      FloatingActionButton fabFirst = ViewLookup.findChild(rootView, id);
      if (fabFirst == null) {
        break missingId;
      }

      id = R.id.fab_second;
      FloatingActionButton fabSecond = ViewLookup.findChild(rootView, id);
      if (fabSecond == null) {
        break missingId;
      }

      id = R.id.fab_third;
      FloatingActionButton fabThird = ViewLookup.findChild(rootView, id);
      if (fabThird == null) {
        break missingId;
      }

      id = R.id.fab_open;
      FloatingActionButton open = ViewLookup.findChild(rootView, id);
      if (open == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FabMenuBinding((FrameLayout) rootView, fabMenu, fabAdd, scrim, fabFirst, fabSecond,
          fabThird, open);
    }
    // getResourceName turns the int ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
