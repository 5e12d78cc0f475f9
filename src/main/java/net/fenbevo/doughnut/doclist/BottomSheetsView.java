/*
 * Builds in code a modal action sheet for one document-list entry and slides it in and out. A
 * dimming mask lies under a panel anchored to the bottom, which holds a title and a scrollable
 * list of action rows. open(DFile) chooses which row groups apply (share, the base group, or the
 * trash group) and stores a DoclistHelper for the entry. It then fades the mask in and slides the
 * panel up from its own height; close() reverses this. Two flags, isAnimating and isVisible, drop
 * any open or close that arrives mid-animation or in the wrong state, and a Callback, if set,
 * hears each request, including dropped ones.
 */
package net.fenbevo.doughnut.doclist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.common.AnalyticsEvent;
import app.common.Loggable;
import app.common.exts.ContextExtsKt;

import net.fenbevo.donut.R;
import net.fenbevo.doughnut.data.DFile;
import net.fenbevo.doughnut.data.TrashFile;
import net.fenbevo.doughnut.ui.Mask;
import net.fenbevo.doughnut.util.ViewStyles;

import org.jetbrains.anko.AnkoContext;

/**
 * Children are the mask and then the panel. The view must hold focus to see the back key: open
 * requests focus and close clears it.
 */
public final class BottomSheetsView
  extends CoordinatorLayout
  implements Loggable
{
  /**
   * Null until setCallback is called; while null, open and close skip the notification.
   */
  private BottomSheetsView.Callback callback;
  /**
   * Replaced on each open call, even one that is then dropped, and null until the first open.
   */
  private DoclistHelper helper;
  /**
   * With isVisible it forms four states: false/false is hidden, true/false is opening, false/true
   * is shown, true/true is closing. open proceeds only from hidden, and close only from shown.
   */
  private boolean isAnimating;
  /**
   * Within this class it is set true only when the slide in ends and false only when the slide out
   * ends, so it stays false while the panel is still rising.
   */
  private boolean isVisible;
  /**
   * Dims what lies behind the sheet. Its visibility is also the back-key listener's test for
   * whether the sheet is up.
   */
  private View mask;
  /**
   * The three row groups are shown or hidden per entry by open. They start INVISIBLE, so before
   * the first open they still take space.
   */
  private ViewGroup sheetGroupBase;
  private ViewGroup sheetGroupShare;
  private ViewGroup sheetGroupTrash;
  /**
   * The whole panel (title plus scroll view) that slides. Its measured height is the slide
   * distance.
   */
  private ViewGroup sheets;
  private TextView title;
  /**
   * Scrolled back to the top on each open.
   */
  private ScrollView wrapper;
  
  /**
   * Two-argument form used when inflating from XML. The whole child tree is built here, so the
   * children exist before any open or close.
   */
  public BottomSheetsView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initLayout();
  }
  
  /**
   * Fades the mask to transparent and slides the panel down by its own height, then hides both and
   * resets the flags.
   */
  private final void close()
  {
    // The callback hears the request before the guard, so it fires even when the sheet is already
    // hidden or closing.
    BottomSheetsView.Callback currentCallback = this.callback;
    if (currentCallback != null) {
      currentCallback.onClose();
    }
    // A second close during the slide out, a close during the slide in, or a close while hidden
    // returns here.
    if ((this.isAnimating) || (!this.isVisible)) {
      return;
    }
    // Drops focus so the back-key listener stops receiving keys once closing starts.
    clearFocus();
    this.isAnimating = true;
    ViewPropertyAnimatorCompat maskAnimator = ViewCompat.animate(this.mask);
    maskAnimator.alpha(0.0F);
    maskAnimator.setInterpolator(new FastOutSlowInInterpolator());
    maskAnimator.start();
    ViewPropertyAnimatorCompat sheetsAnimator = ViewCompat.animate(this.sheets);
    // Example: a 600px panel moves from translationY 0 to 600, which puts its top at the bottom
    // edge because it is anchored to the bottom.
    sheetsAnimator.translationY(this.sheets.getHeight());
    // The flags reset only when the slide ends. The mask fade, started alongside, has no end
    // action of its own.
    sheetsAnimator.withEndAction(new Runnable()
    {
      public final void run()
      {
        // The mask keeps its place but stops taking taps and stops matching the
        // back-key check, and isVisible flips only here.
        BottomSheetsView.getMask(BottomSheetsView.this).setVisibility(View.INVISIBLE);
        BottomSheetsView.getSheets(BottomSheetsView.this).setVisibility(View.INVISIBLE);
        BottomSheetsView.setVisible(BottomSheetsView.this, false);
        BottomSheetsView.setAnimating(BottomSheetsView.this, false);
      }
    });
    sheetsAnimator.start();
  }
  
  /**
   * Builds the tree in a fixed order: mask, then panel with title, then a scroll view holding the
   * share, base and trash groups. The constructor ignores the returned context.
   */
  private final AnkoContext<BottomSheetsView> initLayout()
  {
    // The delegate's addView puts children directly into this view.
    AnkoContext<BottomSheetsView> ankoContext = AnkoContext.Companion.createDelegate(this);
    Context maskContext = ankoContext.getCtx();
    FrameLayout maskView = new Mask(maskContext);
    maskView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        BottomSheetsView.closeSheets(BottomSheetsView.this);
      }
    });
    // Added before the panel, so it draws beneath it and gets a tap only where the panel does not
    // consume one.
    ankoContext.addView(maskView, null);
    this.mask = maskView;
    // Lets requestFocus in open succeed even in touch mode, so key events reach the listener
    // below.
    setFocusable(true);
    setFocusableInTouchMode(true);
    // The back key closes the sheets while they are shown
    setOnKeyListener(new View.OnKeyListener()
    {
      public final boolean onKey(View view, int keyCode, KeyEvent keyEvent)
      {
        // Only the back key's ACTION_DOWN is consumed, and it is consumed even when the mask is
        // not visible. The matching ACTION_UP and all other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (BottomSheetsView.getMask(BottomSheetsView.this).getVisibility() == View.VISIBLE) {
              BottomSheetsView.closeSheets(BottomSheetsView.this);
            }
            return true;
          }
        }
        return false;
      }
    });
    // Kept INVISIBLE until open makes it visible just before sliding it in.
    LinearLayout sheetsLayout = verticalLayout(ankoContext.getCtx());
    ViewStyles.setBackgroundColorRes(sheetsLayout, R.color.bottom_sheet_bg);
    sheetsLayout.setVisibility(View.INVISIBLE);
    // Queued on the view's message queue, so it runs later on the UI thread rather than inside
    // construction.
    sheetsLayout.post(new InitSheetOffset(sheetsLayout));
    // Its text is set per entry in open.
    TextView titleText = new TextView(sheetsLayout.getContext());
    titleText.setTextSize(16.0F);
    // Keeps the single-line title in the middle of its 56dp row.
    titleText.setGravity(Gravity.CENTER_VERTICAL);
    ViewStyles.setTextColorRes(titleText, R.color.tertiary_text);
    Context context = titleText.getContext();
    ViewStyles.setHorizontalPadding(titleText, ContextExtsKt.dpToPxInt(context, 16));
    context = titleText.getContext();
    int height = ContextExtsKt.dpToPxInt(context, 56);
    titleText.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    sheetsLayout.addView(titleText);
    this.title = titleText;
    ScrollView scrollView = new ScrollView(sheetsLayout.getContext());
    // Zero height with weight 1 gives the scroll view the height left under the title rather than
    // its full content height, so a long list scrolls inside the panel.
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
    LinearLayout content = verticalLayout(scrollView.getContext());
    CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentParams.gravity = Gravity.BOTTOM;
    content.setLayoutParams(contentParams);
    content.setVisibility(View.INVISIBLE);
    // Clickable groups consume taps on their padding, so those taps don't fall through to the mask
    // and close the sheet.
    content.setClickable(true);
    ViewStyles.setBackgroundColorRes(content, R.color.bottom_sheet_bg);
    context = content.getContext();
    ViewStyles.setVerticalPadding(content, ContextExtsKt.dpToPxInt(context, 8));
    content.setVisibility(View.VISIBLE);
    // Share group: one row, then a divider that separates it from the base group below.
    LinearLayout shareGroup = verticalLayout(content.getContext());
    CoordinatorLayout.LayoutParams shareParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    shareParams.gravity = Gravity.BOTTOM;
    shareGroup.setLayoutParams(shareParams);
    shareGroup.setVisibility(View.INVISIBLE);
    shareGroup.setClickable(true);
    ViewStyles.setBackgroundColorRes(shareGroup, R.color.bottom_sheet_bg);
    context = shareGroup.getContext();
    ViewStyles.setVerticalPadding(shareGroup, ContextExtsKt.dpToPxInt(context, 8));
    // Each action row follows this recipe: 48dp tall, 16dp side padding, 16sp text, a start icon
    // with a 32dp gap and a ripple background. A new row should copy it to match.
    TextView shareItem = new TextView(shareGroup.getContext());
    shareItem.setGravity(Gravity.CENTER_VERTICAL);
    ViewStyles.setTextColorRes(shareItem, R.color.primary_text);
    shareItem.setBackgroundResource(R.drawable.common_ripple);
    context = shareItem.getContext();
    ViewStyles.setHorizontalPadding(shareItem, ContextExtsKt.dpToPxInt(context, 16));
    shareItem.setTextSize(16.0F);
    context = shareItem.getContext();
    height = ContextExtsKt.dpToPxInt(context, 48);
    shareItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    context = shareItem.getContext();
    shareItem.setCompoundDrawablePadding(ContextExtsKt.dpToPxInt(context, 32));
    shareItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_share, 0, 0, 0);
    // Each handler closes the sheet and runs its job on the sheet's file (SheetItemClicks.kt).
    shareItem.setOnClickListener(new ShareClick(this));
    shareItem.setText(R.string.doclist_bottom_sheets_share);
    shareGroup.addView(shareItem);
    // A 1dp divider, inset 8dp on both sides.
    View shareHr = new View(shareGroup.getContext());
    context = shareHr.getContext();
    height = ContextExtsKt.dpToPxInt(context, 1);
    LinearLayout.LayoutParams shareHrParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    context = shareHr.getContext();
    ViewStyles.setHorizontalMargin(shareHrParams, ContextExtsKt.dpToPxInt(context, 8));
    shareHr.setLayoutParams(shareHrParams);
    ViewStyles.setBackgroundColorRes(shareHr, R.color.bottom_sheet_hr);
    shareGroup.addView(shareHr);
    content.addView(shareGroup);
    this.sheetGroupShare = shareGroup;
    // Base group order is rename, duplicate, move, a divider, then delete, so delete sits apart
    // from the other actions.
    LinearLayout baseGroup = verticalLayout(content.getContext());
    CoordinatorLayout.LayoutParams baseParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    baseParams.gravity = Gravity.BOTTOM;
    baseGroup.setLayoutParams(baseParams);
    baseGroup.setVisibility(View.INVISIBLE);
    baseGroup.setClickable(true);
    ViewStyles.setBackgroundColorRes(baseGroup, R.color.bottom_sheet_bg);
    context = baseGroup.getContext();
    ViewStyles.setVerticalPadding(baseGroup, ContextExtsKt.dpToPxInt(context, 8));
    TextView renameItem = new TextView(baseGroup.getContext());
    renameItem.setGravity(Gravity.CENTER_VERTICAL);
    ViewStyles.setTextColorRes(renameItem, R.color.primary_text);
    renameItem.setBackgroundResource(R.drawable.common_ripple);
    context = renameItem.getContext();
    ViewStyles.setHorizontalPadding(renameItem, ContextExtsKt.dpToPxInt(context, 16));
    renameItem.setTextSize(16.0F);
    context = renameItem.getContext();
    height = ContextExtsKt.dpToPxInt(context, 48);
    renameItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    context = renameItem.getContext();
    renameItem.setCompoundDrawablePadding(ContextExtsKt.dpToPxInt(context, 32));
    renameItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_rename, 0, 0, 0);
    renameItem.setOnClickListener(new RenameClick(this));
    renameItem.setText(R.string.doclist_bottom_sheets_rename);
    baseGroup.addView(renameItem);
    TextView duplicateItem = new TextView(baseGroup.getContext());
    duplicateItem.setGravity(Gravity.CENTER_VERTICAL);
    ViewStyles.setTextColorRes(duplicateItem, R.color.primary_text);
    duplicateItem.setBackgroundResource(R.drawable.common_ripple);
    context = duplicateItem.getContext();
    ViewStyles.setHorizontalPadding(duplicateItem, ContextExtsKt.dpToPxInt(context, 16));
    duplicateItem.setTextSize(16.0F);
    context = duplicateItem.getContext();
    height = ContextExtsKt.dpToPxInt(context, 48);
    duplicateItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    context = duplicateItem.getContext();
    duplicateItem.setCompoundDrawablePadding(ContextExtsKt.dpToPxInt(context, 32));
    duplicateItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_duplicate, 0, 0, 0);
    duplicateItem.setOnClickListener(new DuplicateClick(this));
    duplicateItem.setText(R.string.doclist_bottom_sheets_duplicate);
    baseGroup.addView(duplicateItem);
    TextView moveItem = new TextView(baseGroup.getContext());
    moveItem.setGravity(Gravity.CENTER_VERTICAL);
    ViewStyles.setTextColorRes(moveItem, R.color.primary_text);
    moveItem.setBackgroundResource(R.drawable.common_ripple);
    context = moveItem.getContext();
    ViewStyles.setHorizontalPadding(moveItem, ContextExtsKt.dpToPxInt(context, 16));
    moveItem.setTextSize(16.0F);
    context = moveItem.getContext();
    height = ContextExtsKt.dpToPxInt(context, 48);
    moveItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    context = moveItem.getContext();
    moveItem.setCompoundDrawablePadding(ContextExtsKt.dpToPxInt(context, 32));
    moveItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_move, 0, 0, 0);
    // Move opens the screen's move panel for the file.
    moveItem.setOnClickListener(new MoveClick(this));
    moveItem.setText(R.string.doclist_bottom_sheets_move_to);
    baseGroup.addView(moveItem);
    View baseHr = new View(baseGroup.getContext());
    context = baseHr.getContext();
    height = ContextExtsKt.dpToPxInt(context, 1);
    LinearLayout.LayoutParams baseHrParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    context = baseHr.getContext();
    ViewStyles.setHorizontalMargin(baseHrParams, ContextExtsKt.dpToPxInt(context, 8));
    baseHr.setLayoutParams(baseHrParams);
    ViewStyles.setBackgroundColorRes(baseHr, R.color.bottom_sheet_hr);
    baseGroup.addView(baseHr);
    TextView deleteItem = new TextView(baseGroup.getContext());
    deleteItem.setGravity(Gravity.CENTER_VERTICAL);
    ViewStyles.setTextColorRes(deleteItem, R.color.primary_text);
    deleteItem.setBackgroundResource(R.drawable.common_ripple);
    context = deleteItem.getContext();
    ViewStyles.setHorizontalPadding(deleteItem, ContextExtsKt.dpToPxInt(context, 16));
    deleteItem.setTextSize(16.0F);
    context = deleteItem.getContext();
    height = ContextExtsKt.dpToPxInt(context, 48);
    deleteItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    context = deleteItem.getContext();
    deleteItem.setCompoundDrawablePadding(ContextExtsKt.dpToPxInt(context, 32));
    deleteItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_delete, 0, 0, 0);
    deleteItem.setOnClickListener(new DeleteClick(this));
    deleteItem.setText(R.string.doclist_bottom_sheets_delete);
    baseGroup.addView(deleteItem);
    content.addView(baseGroup);
    this.sheetGroupBase = baseGroup;
    // Trash group: restore and delete forever, with no divider. open shows it in place of the base
    // group.
    LinearLayout trashGroup = verticalLayout(content.getContext());
    CoordinatorLayout.LayoutParams trashParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    trashParams.gravity = Gravity.BOTTOM;
    trashGroup.setLayoutParams(trashParams);
    trashGroup.setVisibility(View.INVISIBLE);
    trashGroup.setClickable(true);
    ViewStyles.setBackgroundColorRes(trashGroup, R.color.bottom_sheet_bg);
    context = trashGroup.getContext();
    ViewStyles.setVerticalPadding(trashGroup, ContextExtsKt.dpToPxInt(context, 8));
    TextView restoreItem = new TextView(trashGroup.getContext());
    restoreItem.setGravity(Gravity.CENTER_VERTICAL);
    ViewStyles.setTextColorRes(restoreItem, R.color.primary_text);
    restoreItem.setBackgroundResource(R.drawable.common_ripple);
    context = restoreItem.getContext();
    ViewStyles.setHorizontalPadding(restoreItem, ContextExtsKt.dpToPxInt(context, 16));
    restoreItem.setTextSize(16.0F);
    context = restoreItem.getContext();
    height = ContextExtsKt.dpToPxInt(context, 48);
    restoreItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    context = restoreItem.getContext();
    restoreItem.setCompoundDrawablePadding(ContextExtsKt.dpToPxInt(context, 32));
    restoreItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_restore, 0, 0, 0);
    restoreItem.setOnClickListener(new RestoreClick(this));
    restoreItem.setText(R.string.doclist_bottom_sheets_restore);
    trashGroup.addView(restoreItem);
    TextView deleteForeverItem = new TextView(trashGroup.getContext());
    deleteForeverItem.setGravity(Gravity.CENTER_VERTICAL);
    ViewStyles.setTextColorRes(deleteForeverItem, R.color.primary_text);
    deleteForeverItem.setBackgroundResource(R.drawable.common_ripple);
    context = deleteForeverItem.getContext();
    ViewStyles.setHorizontalPadding(deleteForeverItem, ContextExtsKt.dpToPxInt(context, 16));
    deleteForeverItem.setTextSize(16.0F);
    context = deleteForeverItem.getContext();
    height = ContextExtsKt.dpToPxInt(context, 48);
    deleteForeverItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    context = deleteForeverItem.getContext();
    deleteForeverItem.setCompoundDrawablePadding(ContextExtsKt.dpToPxInt(context, 32));
    deleteForeverItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_delete_forever, 0, 0, 0);
    deleteForeverItem.setOnClickListener(new DeleteForeverClick(this));
    deleteForeverItem.setText(R.string.doclist_bottom_sheets_delete_forever);
    trashGroup.addView(deleteForeverItem);
    content.addView(trashGroup);
    this.sheetGroupTrash = trashGroup;
    // The scroll view's single child holds the three groups in share, base, trash order.
    scrollView.addView(content);
    sheetsLayout.addView(scrollView);
    this.wrapper = scrollView;
    // The sheet stands at the bottom of the screen, the width of it.
    CoordinatorLayout.LayoutParams sheetsParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    sheetsParams.gravity = Gravity.BOTTOM;
    // Added after the mask, so the panel draws on top and takes taps first.
    ankoContext.addView(sheetsLayout, sheetsParams);
    this.sheets = sheetsLayout;
    return ankoContext;
  }
  
  /**
   * Creates a bare vertical LinearLayout with no layout params; each caller sets its own.
   */
  private static LinearLayout verticalLayout(Context context)
  {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    return layout;
  }
  
  // Accessors used by the listeners and item click handlers
  public static final void closeSheets(BottomSheetsView view)
  {
    // Lets the anonymous listeners and the row handlers trigger the private close.
    view.close();
  }
  
  /**
   * Called from the animation end actions to clear the in-progress flag.
   */
  public static final void setAnimating(BottomSheetsView view, boolean animating)
  {
    view.isAnimating = animating;
  }
  
  /**
   * Returns null before the first open. After that it returns the helper from the most recent open
   * call, even one that was dropped.
   */
  public static final DoclistHelper getHelper(BottomSheetsView view)
  {
    return view.helper;
  }
  
  /**
   * Called from the end actions: true when the slide in finishes, false when the slide out
   * finishes.
   */
  public static final void setVisible(BottomSheetsView view, boolean visible)
  {
    view.isVisible = visible;
  }
  
  public static final View getMask(BottomSheetsView view)
  {
    return view.mask;
  }
  
  public static final ViewGroup getSheets(BottomSheetsView view)
  {
    return view.sheets;
  }
  
  /**
   * Shows the sheet for one entry. The title and row groups follow the entry, and the panel slides
   * up while the mask fades in.
   */
  public final void open(DFile dFile)
  {
    // Tracks each call, including ones dropped below, labelling the entry "Folder" or else "Map".
    AnalyticsEvent.DOCLIST_BOTTOM_SHEET_SHOW.track(dFile.isFolder() ? "Folder" : "Map");
    BottomSheetsView.Callback currentCallback = this.callback;
    if (currentCallback != null) {
      currentCallback.onOpen();
    }
    Context context = getContext();
    // Set before the guard, so a call while the sheet is shown or moving still swaps the entry the
    // rows act on, while the title and groups stay as they were.
    this.helper = new DoclistHelper(context, dFile);
    // A call during the slide in, during the slide out, or while shown returns here.
    if ((this.isAnimating) || (this.isVisible)) {
      return;
    }
    // Takes focus so the back-key listener receives keys while the sheet is up.
    requestFocus();
    this.isAnimating = true;
    this.title.setText(dFile.getName());
    boolean isFolder = dFile.isFolder();
    // Share shows only for a file that is neither a folder nor trash. The base group shows for
    // anything not in trash, and the trash group only for a TrashFile. Exactly one of base and
    // trash is visible. Hidden groups are GONE, so they take no space.
    this.sheetGroupShare.setVisibility(!isFolder && !(dFile instanceof TrashFile) ? View.VISIBLE : View.GONE);
    boolean isTrash = dFile instanceof TrashFile;
    this.sheetGroupBase.setVisibility(!isTrash ? View.VISIBLE : View.GONE);
    this.sheetGroupTrash.setVisibility(isTrash ? View.VISIBLE : View.GONE);
    // Made VISIBLE before the fade so it can animate up from its current alpha, which is 0 after a
    // completed close.
    this.mask.setVisibility(View.VISIBLE);
    ViewPropertyAnimatorCompat maskAnimator = ViewCompat.animate(this.mask);
    maskAnimator.alpha(1.0F);
    maskAnimator.setInterpolator(new FastOutSlowInInterpolator());
    maskAnimator.start();
    this.sheets.setVisibility(View.VISIBLE);
    // Places the panel one full height below its resting spot, for example 600px down for a 600px
    // panel, then slides it to 0. If the panel has not been laid out yet, its height is 0 and it
    // appears without sliding.
    this.sheets.setTranslationY(this.sheets.getHeight());
    // Each open starts at the top of the list, not where the last scroll left it.
    this.wrapper.scrollTo(0, 0);
    ViewPropertyAnimatorCompat sheetsAnimator = ViewCompat.animate(this.sheets);
    sheetsAnimator.translationY(0.0F);
    sheetsAnimator.withEndAction(new Runnable()
    {
      public final void run()
      {
        // Pins the final alpha and offset, then flips the flags, so close is ignored until the
        // panel has arrived.
        BottomSheetsView.getMask(BottomSheetsView.this).setAlpha(1.0F);
        BottomSheetsView.getSheets(BottomSheetsView.this).setTranslationY(0.0F);
        BottomSheetsView.setVisible(BottomSheetsView.this, true);
        BottomSheetsView.setAnimating(BottomSheetsView.this, false);
      }
    });
    sheetsAnimator.start();
  }
  
  public final BottomSheetsView.Callback getCallback()
  {
    return this.callback;
  }
  
  public final void setCallback(BottomSheetsView.Callback callback)
  {
    this.callback = callback;
  }
  
  /**
   * Notified at the start of each open and close call, before the state guard, so it also sees
   * requests that are then dropped.
   */
  public static abstract interface Callback
  {
    public abstract void onClose();
    
    public abstract void onOpen();
  }
}
