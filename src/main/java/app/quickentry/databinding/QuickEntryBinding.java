/*
 * Gives the quick-entry screen typed, non-null handles on its toolbar, topic list and button bar.
 * Both inflate overloads inflate the layout detached and hand the root to bind. bind resolves the
 * children by id in a fixed order and either builds the holder or throws for the first child that
 * is absent.
 */
package app.quickentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import net.fenbevo.donut.R;

/**
 * Binding for the quick-entry screen (layout activity_quick_entry): a LinearLayout root with the
 * toolbar, the list of topics (editor) and the bar of action buttons (bottomBar).
 */
public final class QuickEntryBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final RecyclerView editor;

  @NonNull
  public final RecyclerView bottomBar;

  private QuickEntryBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar,
      @NonNull RecyclerView editor, @NonNull RecyclerView bottomBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.editor = editor;
    this.bottomBar = bottomBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching still lets it supply layout params. The root is added by
    // hand afterwards, and attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_quick_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickEntryBinding bind(@NonNull View rootView) {
    // Holds the id just tried, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.editor;
      RecyclerView editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      RecyclerView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new QuickEntryBinding((LinearLayout) rootView, toolbar, editor, bottomBar);
    }
    // getResourceName returns a package:type/entry string, such as one ending in id/editor, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
