/*
 * Gives typed access to the seven views of the page layout, whose root is a FrameLayout: two
 * buttons, a title, a list, a divider, a toolbar and a footer. inflate builds the tree and passes
 * its root to bind. bind looks the views up by ID in a fixed order and throws, naming the ID, at
 * the first one missing. Three fields hold a second name for a view: emptyTip for title, mask for
 * divider and wrap for footer.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import views.ViewLookup;

import net.fenbevo.donut.R;

public final class PageBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View divider;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final LinearLayout footer;

  /**
   * The name the views of the document list use for title.
   */
  @NonNull
  public final TextView emptyTip;

  /**
   * The name the views of the document list use for divider.
   */
  @NonNull
  public final View mask;

  /**
   * The name the views of the document list use for footer.
   */
  @NonNull
  public final LinearLayout wrap;

  private PageBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull TextView title, @NonNull RecyclerView list, @NonNull View divider,
      @NonNull Button secondButton, @NonNull MaterialToolbar toolbar,
      @NonNull LinearLayout footer) {
    this.button = button;
    this.title = title;
    this.emptyTip = title;
    this.list = list;
    this.divider = divider;
    this.mask = divider;
    this.secondButton = secondButton;
    this.toolbar = toolbar;
    this.footer = footer;
    this.wrap = footer;
  }

  @NonNull
  public static PageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false gives the root layout params from that parent without adding it;
    // the check below adds it when asked.
    View root = inflater.inflate(R.layout.page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Only a break exits this block without returning, so the code after it runs just for a
    // missing view. If title and footer are both missing, id names title.
    missingId: {
      id = R.id.button;
      Button button = ViewLookup.findChild(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewLookup.findChild(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewLookup.findChild(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The divider is the view with ID scrim, so divider and mask both point to it.
      id = R.id.scrim;
      View divider = ViewLookup.findChild(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.second_button;
      Button secondButton = ViewLookup.findChild(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewLookup.findChild(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewLookup.findChild(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a root of another type throws ClassCastException.
      return new PageBinding((FrameLayout) rootView, button, title, list, divider, secondButton,
          toolbar, footer);
    }
    // The message carries the full resource name of the missing ID, not its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
