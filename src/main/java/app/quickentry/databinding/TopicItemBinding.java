/*
 * Gives callers direct handles on a topic row's indent-guide container, bullet image and text
 * field. inflate creates the row without attaching it and delegates to bind. bind resolves each
 * child by id in turn and either returns a holder with all three set or throws, naming the first
 * one absent.
 */
package app.quickentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import net.fenbevo.donut.R;
import net.fenbevo.donut.quickentry.ui.QEEditText;

/**
 * Binding for one quick-entry topic row (layout item_quick_entry_topic): the indent guides
 * (indicators), the bullet (topicIndicator) and the text field (editor).
 */
public final class TopicItemBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout indicators;

  @NonNull
  public final ImageView topicIndicator;

  @NonNull
  public final QEEditText editor;

  private TopicItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout indicators,
      @NonNull ImageView topicIndicator, @NonNull QEEditText editor) {
    this.rootView = rootView;
    this.indicators = indicators;
    this.topicIndicator = topicIndicator;
    this.editor = editor;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, and passing parent still lets its layout params be generated.
    // The row is added by hand only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_quick_entry_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the id in the error is the first one not found.
    int id;
    missingId: {
      id = R.id.indicators;
      LinearLayout indicators = ViewBindings.findChildViewById(rootView, id);
      if (indicators == null) {
        break missingId;
      }

      id = R.id.topicIndicator;
      ImageView topicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (topicIndicator == null) {
        break missingId;
      }

      id = R.id.editor;
      QEEditText editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      // Assumes the root of the row layout is a LinearLayout, or the cast throws.
      return new TopicItemBinding((LinearLayout) rootView, indicators, topicIndicator, editor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
