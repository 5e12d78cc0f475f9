/*
 * Gives typed access to the views of the card_list layout, whose root is a MaterialCardView.
 * inflate builds the view tree and passes its root to bind. bind looks up the list and the title
 * by ID, casts the root to the card, and throws naming the first ID it could not find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import views.ViewLookup;

import net.fenbevo.donut.R;

public final class CardListBinding {
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView label;

  @NonNull
  public final MaterialCardView card;

  private CardListBinding(@NonNull MaterialCardView rootView, @NonNull RecyclerView list,
      @NonNull TextView label, @NonNull MaterialCardView card) {
    this.list = list;
    this.label = label;
    this.card = card;
  }

  @NonNull
  public static CardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching, when asked, happens by hand on the
    // next lines.
    View root = inflater.inflate(R.layout.card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break leaves this block past the return, so the code after it runs only for a null lookup,
    // with id still naming that view.
    missingId: {
      id = R.id.card_items;
      RecyclerView list = ViewLookup.findChild(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView label = ViewLookup.findChild(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The card is the root view itself.
      MaterialCardView card = (MaterialCardView) rootView;

      return new CardListBinding(card, list, label, card);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
