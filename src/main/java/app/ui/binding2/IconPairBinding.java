/*
 * Gives typed access to the two ImageViews of the icon_pair layout, whose root is a LinearLayout.
 * inflate builds the tree and passes its root to bind, which finds first_icon and then second_icon
 * by ID and throws naming the first one it could not find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import views.ViewLookup;

import net.fenbevo.donut.R;

public final class IconPairBinding {
  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  private IconPairBinding(@NonNull LinearLayout rootView, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon) {
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
  }

  @NonNull
  public static IconPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.icon_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconPairBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup sets id first, so after a break it holds the missing view's ID. With only
    // second_icon missing, the message names second_icon.
    missingId: {
      id = R.id.first_icon;
      ImageView firstIcon = ViewLookup.findChild(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewLookup.findChild(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new IconPairBinding((LinearLayout) rootView, firstIcon, secondIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
