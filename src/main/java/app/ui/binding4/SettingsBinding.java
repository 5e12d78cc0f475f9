/*
 * Binds the children of the LayoutRes.settings layout, a LinearLayout root holding SettingsButton,
 * FrameLayout and TextView children and a MaterialToolbar, to public fields. Both inflate
 * overloads inflate the layout and hand its root to bind, which can also be called on a view
 * inflated elsewhere. bind looks up each child by its ViewIds constant in a fixed order and stops
 * at the first one that is absent, throwing with that view's resource name. As a result, a
 * constructed binding never holds a null view.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import net.fenbevo.donut.settings.SettingsButton;

import editor.widget.LayoutRes;
import editor.widget.ViewIds;

public final class SettingsBinding {

  /**
   * Root of the inflated layout, returned by getRoot; bind looks up every child view beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingsButton accountButton;

  @NonNull
  public final FrameLayout accountContainer;

  @NonNull
  public final TextView accountLabel;

  @NonNull
  public final SettingsButton exportButton;

  @NonNull
  public final SettingsButton importButton;

  @NonNull
  public final FrameLayout backupContainer;

  @NonNull
  public final TextView backupLabel;

  @NonNull
  public final SettingsButton resetButton;

  @NonNull
  public final SettingsButton feedbackButton;

  @NonNull
  public final FrameLayout supportContainer;

  @NonNull
  public final SettingsButton supportButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final SettingsButton helpButton;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind, after every lookup there has returned a non-null
   * view.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull SettingsButton accountButton,
      @NonNull FrameLayout accountContainer, @NonNull TextView accountLabel,
      @NonNull SettingsButton exportButton, @NonNull SettingsButton importButton,
      @NonNull FrameLayout backupContainer, @NonNull TextView backupLabel,
      @NonNull SettingsButton resetButton, @NonNull SettingsButton feedbackButton,
      @NonNull TextView backupDescription, @NonNull TextView supportDescription,
      @NonNull FrameLayout supportContainer, @NonNull SettingsButton supportButton,
      @NonNull MaterialToolbar toolbar, @NonNull SettingsButton helpButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.accountButton = accountButton;
    this.accountContainer = accountContainer;
    this.accountLabel = accountLabel;
    this.exportButton = exportButton;
    this.importButton = importButton;
    this.backupContainer = backupContainer;
    this.backupLabel = backupLabel;
    this.resetButton = resetButton;
    this.feedbackButton = feedbackButton;
    this.supportContainer = supportContainer;
    this.supportButton = supportButton;
    this.toolbar = toolbar;
    this.helpButton = helpButton;
    this.titleText = titleText;
  }

  /**
   * Returns the same root view that bind received, for use as the screen's content view.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached to anything.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout parameters from
    // parent without adding the view. The addView below attaches it only when asked, and that path
    // needs a non-null parent.
    View root = inflater.inflate(LayoutRes.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaving the block keeps the ID of the missing view for the error message.
    int id;
    // Each lookup stores its ID in id before searching, then breaks out of this block on a null
    // result. The code after the block therefore reports the first missing view. For example, if
    // accountButton is found but accountContainer is not, id still holds ViewIds.accountContainer
    // when the exception is built.
    missingId: {
      id = ViewIds.accountButton;
      // The lookup searches the descendants of rootView for the ID and returns null when none
      // matches.
      SettingsButton accountButton = ViewBindings.findChildViewById(rootView, id);
      if (accountButton == null) {
        break missingId;
      }

      id = ViewIds.accountContainer;
      FrameLayout accountContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountContainer == null) {
        break missingId;
      }

      id = ViewIds.accountLabel;
      TextView accountLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountLabel == null) {
        break missingId;
      }

      id = ViewIds.exportButton;
      SettingsButton exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = ViewIds.importButton;
      SettingsButton importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = ViewIds.backupContainer;
      FrameLayout backupContainer = ViewBindings.findChildViewById(rootView, id);
      if (backupContainer == null) {
        break missingId;
      }

      id = ViewIds.backupLabel;
      TextView backupLabel = ViewBindings.findChildViewById(rootView, id);
      if (backupLabel == null) {
        break missingId;
      }

      id = ViewIds.resetButton;
      SettingsButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = ViewIds.feedbackButton;
      SettingsButton feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = ViewIds.backupDescription;
      TextView backupDescription = ViewBindings.findChildViewById(rootView, id);
      if (backupDescription == null) {
        break missingId;
      }

      id = ViewIds.supportDescription;
      TextView supportDescription = ViewBindings.findChildViewById(rootView, id);
      if (supportDescription == null) {
        break missingId;
      }

      id = ViewIds.supportContainer;
      FrameLayout supportContainer = ViewBindings.findChildViewById(rootView, id);
      if (supportContainer == null) {
        break missingId;
      }

      id = ViewIds.supportButton;
      SettingsButton supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.helpButton;
      SettingsButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = ViewIds.footer;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the cast requires the layout root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new SettingsBinding((LinearLayout) rootView, accountButton, accountContainer,
          accountLabel, exportButton, importButton, backupContainer, backupLabel, resetButton,
          feedbackButton, backupDescription, supportDescription, supportContainer, supportButton,
          toolbar, helpButton, titleText);
    }
    // Converts the numeric ID into its package:type/entry resource name. The failure surfaces as
    // an unchecked NullPointerException, so callers are not forced to catch it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
