package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import views.ViewLookup;

import net.fenbevo.donut.R;

/**
 * Binds the three text views of the info_text layout; all three must exist.
 */
public final class InfoTextBinding {
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * The name the views of the document list use for firstText.
   */
  @NonNull
  public final TextView forRoot;

  /**
   * The name the views of the document list use for secondText.
   */
  @NonNull
  public final TextView notForRoot;

  /**
   * The name the views of the document list use for thirdText.
   */
  @NonNull
  public final TextView forSearch;

  private InfoTextBinding(@NonNull FrameLayout rootView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.firstText = firstText;
    this.forRoot = firstText;
    this.secondText = secondText;
    this.notForRoot = secondText;
    this.thirdText = thirdText;
    this.forSearch = thirdText;
  }

  @NonNull
  public static InfoTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; a null parent with attachToParent true throws on
    // addView.
    View root = inflater.inflate(R.layout.info_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.first_text;
      TextView firstText = ViewLookup.findChild(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewLookup.findChild(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewLookup.findChild(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Root must be a FrameLayout; any other type throws ClassCastException after all lookups
      // succeeded.
      return new InfoTextBinding((FrameLayout) rootView, firstText, secondText, thirdText);
    }
    // Only the first missing ID in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
