package views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Finds a view by id among the descendants of a root, for the hand-written view bindings.
 */
public final class ViewLookup {
  private ViewLookup() {
  }

  /**
   * Like findViewById, but only looks below the root's direct children when the root is a group,
   * so an included layout's root with the same id is found too.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChild(@Nullable View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    final ViewGroup rootViewGroup = (ViewGroup) rootView;
    final int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final T view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
