package net.fenbevo.doughnut.doclist;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.u;
import android.support.v4.view.y;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import g.h0.c.l;

import i.b.a.e0;
import i.b.a.h0;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.analytics.AnalyticsEvent;
import net.fenbevo.doughnut.data.DFile;
import net.fenbevo.doughnut.data.TrashFile;
import net.fenbevo.doughnut.ui.Mask;
import net.fenbevo.doughnut.util.DimenUtil;
import net.fenbevo.doughnut.util.LogUtil;
import net.fenbevo.doughnut.util.ViewStyles;

/**
 * Bottom sheet of file actions over a dimming mask. Three item groups (share, base, trash) share
 * one scrolling list, and open picks which are shown for the file. isAnimating and isVisible
 * together keep open and close from overlapping.
 */
public final class BottomSheetsView
  extends CoordinatorLayout
  implements LogUtil
{
  private BottomSheetsView.Callback callback;
  private DoclistHelper helper;
  private boolean isAnimating;
  private boolean isVisible;
  private View mask;
  private ViewGroup sheetGroupBase;
  private ViewGroup sheetGroupShare;
  private ViewGroup sheetGroupTrash;
  private ViewGroup sheets;
  private TextView title;
  private ScrollView wrapper;
  
  public BottomSheetsView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initLayout();
  }
  
  /**
   * Hides the sheet. onClose fires before the guard, so it also fires when the sheet is already
   * hidden or still animating, and listeners may see more onClose than real closes.
   */
  private final void close()
  {
    BottomSheetsView.Callback currentCallback = this.callback;
    if (currentCallback != null) {
      currentCallback.onClose();
    }
    // A close that arrives mid-animation is dropped, not queued. isAnimating is cleared only by
    // the Runnable below.
    if ((this.isAnimating) || (!this.isVisible)) {
      return;
    }
    clearFocus();
    this.isAnimating = true;
    y maskAnimator = u.a(this.mask);
    maskAnimator.a(0.0F);
    maskAnimator.a(new android.support.v4.view.e0.a_2());
    maskAnimator.c();
    y sheetsAnimator = u.a(this.sheets);
    sheetsAnimator.d(this.sheets.getHeight());
    sheetsAnimator.a(new Runnable()
    {
      public final void run()
      {
        // 4 is INVISIBLE. The mask keeps its place but stops taking taps and stops matching the
        // back-key check, and isVisible flips only here.
        BottomSheetsView.getMask(BottomSheetsView.this).setVisibility(4);
        BottomSheetsView.getSheets(BottomSheetsView.this).setVisibility(4);
        BottomSheetsView.setVisible(BottomSheetsView.this, false);
        BottomSheetsView.setAnimating(BottomSheetsView.this, false);
      }
    });
    sheetsAnimator.c();
  }
  
  /**
   * Builds the whole view tree once from the constructor: mask, then the sheet with a title, a
   * scroll area and the three groups. The returned context is not used by the caller.
   */
  private final i.b.a.g_2<BottomSheetsView> initLayout()
  {
    i.b.a.g_2 ankoContext = i.b.a.g_2.D.a(this);
    i.b.a.r0.a_2 internals = i.b.a.r0.a_2.a;
    Context maskContext = internals.a(internals.a(ankoContext), 0);
    FrameLayout maskView = new Mask(maskContext);
    maskView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        BottomSheetsView.closeSheets(BottomSheetsView.this);
      }
    });
    i.b.a.r0.a_2.a.a(ankoContext, maskView);
    this.mask = maskView;
    // The view must be able to take focus for requestFocus in open to route the back key to the
    // listener below.
    setFocusable(true);
    setFocusableInTouchMode(true);
    // The back key closes the sheets while they are shown
    setOnKeyListener(new View.OnKeyListener()
    {
      // Every back-key down is consumed, even when the mask is hidden. Up events and other keys
      // return false. The test is the mask's visibility, not isVisible, so back pressed during the
      // opening slide reaches close, which then only fires onClose.
      public final boolean onKey(View view, int keyCode, KeyEvent keyEvent)
      {
        if (keyCode == 4) {
          if (keyEvent.getAction() == 0) {
            if (BottomSheetsView.getMask(BottomSheetsView.this).getVisibility() == 0) {
              BottomSheetsView.closeSheets(BottomSheetsView.this);
            }
            return true;
          }
        }
        return false;
      }
    });
    l<Context, e0> sheetsFactory = i.b.a.a_2.b_5.a();
    internals = i.b.a.r0.a_2.a;
    View sheetsView = sheetsFactory.invoke(internals.a(internals.a(ankoContext), 0));
    e0 sheetsLayout = (e0)sheetsView;
    ViewStyles.setBackgroundColorRes(sheetsLayout, R.color.bottom_sheet_bg);
    sheetsLayout.setVisibility(4);
    sheetsLayout.post(new InitSheetOffset(sheetsLayout));
    l<Context, TextView> titleFactory = i.b.a.b_2.h_4.f();
    internals = i.b.a.r0.a_2.a;
    View titleView = titleFactory.invoke(internals.a(internals.a(sheetsLayout), 0));
    TextView titleText = (TextView)titleView;
    titleText.setTextSize(16.0F);
    // 16 is CENTER_VERTICAL, keeping the single-line title in the middle of its 56dp row.
    titleText.setGravity(16);
    ViewStyles.setTextColorRes(titleText, R.color.tertiary_text);
    Context context = titleText.getContext();
    ViewStyles.setHorizontalPadding(titleText, DimenUtil.dp(context, 16));
    context = titleText.getContext();
    int height = DimenUtil.dp(context, 56);
    titleText.setLayoutParams(new CoordinatorLayout.f_2(-1, height));
    i.b.a.r0.a_2.a.a(sheetsLayout, titleView);
    this.title = titleText;
    l<Context, h0> wrapperFactory = i.b.a.c_2.f_3.d();
    internals = i.b.a.r0.a_2.a;
    View wrapperView = wrapperFactory.invoke(internals.a(internals.a(sheetsLayout), 0));
    ScrollView scrollView = (h0)wrapperView;
    // Zero height with weight 1 makes the scroll area fill whatever is left under the 56dp title.
    // Long lists scroll instead of pushing the sheet taller.
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
    l<Context, e0> contentFactory = i.b.a.a_2.b_5.a();
    internals = i.b.a.r0.a_2.a;
    View contentView = contentFactory.invoke(internals.a(internals.a(scrollView), 0));
    e0 content = (e0)contentView;
    CoordinatorLayout.f_2 contentParams = new CoordinatorLayout.f_2(-1, -2);
    contentParams.c_4 = 80;
    content.setLayoutParams(contentParams);
    content.setVisibility(4);
    // A clickable group takes taps on its padding and gaps, so they are not passed to views
    // beneath it such as the mask, which would close the sheet.
    content.setClickable(true);
    ViewStyles.setBackgroundColorRes(content, R.color.bottom_sheet_bg);
    context = content.getContext();
    ViewStyles.setVerticalPadding(content, DimenUtil.dp(context, 8));
    content.setVisibility(0);
    l<Context, e0> shareFactory = i.b.a.a_2.b_5.a();
    internals = i.b.a.r0.a_2.a;
    View shareView = shareFactory.invoke(internals.a(internals.a(content), 0));
    e0 shareGroup = (e0)shareView;
    CoordinatorLayout.f_2 shareParams = new CoordinatorLayout.f_2(-1, -2);
    shareParams.c_4 = 80;
    shareGroup.setLayoutParams(shareParams);
    shareGroup.setVisibility(4);
    shareGroup.setClickable(true);
    ViewStyles.setBackgroundColorRes(shareGroup, R.color.bottom_sheet_bg);
    context = shareGroup.getContext();
    ViewStyles.setVerticalPadding(shareGroup, DimenUtil.dp(context, 8));
    l<Context, TextView> shareItemFactory = i.b.a.b_2.h_4.f();
    internals = i.b.a.r0.a_2.a;
    View shareItemView = shareItemFactory.invoke(internals.a(internals.a(shareGroup), 0));
    TextView shareItem = (TextView)shareItemView;
    shareItem.setGravity(16);
    ViewStyles.setTextColorRes(shareItem, R.color.primary_text);
    ViewStyles.setBackgroundRes(shareItem, R.drawable.common_ripple);
    context = shareItem.getContext();
    ViewStyles.setHorizontalPadding(shareItem, DimenUtil.dp(context, 16));
    shareItem.setTextSize(16.0F);
    context = shareItem.getContext();
    height = DimenUtil.dp(context, 48);
    shareItem.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    context = shareItem.getContext();
    shareItem.setCompoundDrawablePadding(DimenUtil.dp(context, 32));
    shareItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_share, 0, 0, 0);
    // Each handler gets the item, this view, and the same icon and text set on the item. Change
    // both together to keep them in step.
    shareItem.setOnClickListener(new ShareClick(shareItem, this, R.drawable.doclist_share, R.string.doclist_bottom_sheets_share, this));
    shareItem.setText(R.string.doclist_bottom_sheets_share);
    i.b.a.r0.a_2.a.a(shareGroup, shareItemView);
    // 1dp divider with 8dp side margins closing the share group. The base group has one more
    // between move and delete.
    l<Context, View> shareHrFactory = i.b.a.b_2.h_4.g();
    internals = i.b.a.r0.a_2.a;
    View shareHr = shareHrFactory.invoke(internals.a(internals.a(shareGroup), 0));
    context = shareHr.getContext();
    height = DimenUtil.dp(context, 1);
    LinearLayout.LayoutParams shareHrParams = new LinearLayout.LayoutParams(-1, height);
    context = shareHr.getContext();
    ViewStyles.setHorizontalMargin(shareHrParams, DimenUtil.dp(context, 8));
    shareHr.setLayoutParams(shareHrParams);
    ViewStyles.setBackgroundColorRes(shareHr, R.color.bottom_sheet_hr);
    i.b.a.r0.a_2.a.a(shareGroup, shareHr);
    // Groups are added share, base, trash, so that is their top-to-bottom order when more than one
    // is visible.
    i.b.a.r0.a_2.a.a(content, shareView);
    this.sheetGroupShare = (LinearLayout)shareView;
    l<Context, e0> baseFactory = i.b.a.a_2.b_5.a();
    internals = i.b.a.r0.a_2.a;
    View baseView = baseFactory.invoke(internals.a(internals.a(content), 0));
    e0 baseGroup = (e0)baseView;
    CoordinatorLayout.f_2 baseParams = new CoordinatorLayout.f_2(-1, -2);
    baseParams.c_4 = 80;
    baseGroup.setLayoutParams(baseParams);
    baseGroup.setVisibility(4);
    baseGroup.setClickable(true);
    ViewStyles.setBackgroundColorRes(baseGroup, R.color.bottom_sheet_bg);
    context = baseGroup.getContext();
    ViewStyles.setVerticalPadding(baseGroup, DimenUtil.dp(context, 8));
    l<Context, TextView> renameFactory = i.b.a.b_2.h_4.f();
    internals = i.b.a.r0.a_2.a;
    View renameView = renameFactory.invoke(internals.a(internals.a(baseGroup), 0));
    TextView renameItem = (TextView)renameView;
    renameItem.setGravity(16);
    ViewStyles.setTextColorRes(renameItem, R.color.primary_text);
    ViewStyles.setBackgroundRes(renameItem, R.drawable.common_ripple);
    context = renameItem.getContext();
    ViewStyles.setHorizontalPadding(renameItem, DimenUtil.dp(context, 16));
    renameItem.setTextSize(16.0F);
    context = renameItem.getContext();
    height = DimenUtil.dp(context, 48);
    renameItem.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    context = renameItem.getContext();
    renameItem.setCompoundDrawablePadding(DimenUtil.dp(context, 32));
    renameItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_rename, 0, 0, 0);
    renameItem.setOnClickListener(new RenameClick(renameItem, this, R.drawable.doclist_rename, R.string.doclist_bottom_sheets_rename, this));
    renameItem.setText(R.string.doclist_bottom_sheets_rename);
    i.b.a.r0.a_2.a.a(baseGroup, renameView);
    l<Context, TextView> duplicateFactory = i.b.a.b_2.h_4.f();
    internals = i.b.a.r0.a_2.a;
    View duplicateView = duplicateFactory.invoke(internals.a(internals.a(baseGroup), 0));
    TextView duplicateItem = (TextView)duplicateView;
    duplicateItem.setGravity(16);
    ViewStyles.setTextColorRes(duplicateItem, R.color.primary_text);
    ViewStyles.setBackgroundRes(duplicateItem, R.drawable.common_ripple);
    context = duplicateItem.getContext();
    ViewStyles.setHorizontalPadding(duplicateItem, DimenUtil.dp(context, 16));
    duplicateItem.setTextSize(16.0F);
    context = duplicateItem.getContext();
    height = DimenUtil.dp(context, 48);
    duplicateItem.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    context = duplicateItem.getContext();
    duplicateItem.setCompoundDrawablePadding(DimenUtil.dp(context, 32));
    duplicateItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_duplicate, 0, 0, 0);
    duplicateItem.setOnClickListener(new DuplicateClick(duplicateItem, this, R.drawable.doclist_duplicate, R.string.doclist_bottom_sheets_duplicate, this));
    duplicateItem.setText(R.string.doclist_bottom_sheets_duplicate);
    i.b.a.r0.a_2.a.a(baseGroup, duplicateView);
    l<Context, TextView> moveFactory = i.b.a.b_2.h_4.f();
    internals = i.b.a.r0.a_2.a;
    View moveView = moveFactory.invoke(internals.a(internals.a(baseGroup), 0));
    TextView moveItem = (TextView)moveView;
    moveItem.setGravity(16);
    ViewStyles.setTextColorRes(moveItem, R.color.primary_text);
    ViewStyles.setBackgroundRes(moveItem, R.drawable.common_ripple);
    context = moveItem.getContext();
    ViewStyles.setHorizontalPadding(moveItem, DimenUtil.dp(context, 16));
    moveItem.setTextSize(16.0F);
    context = moveItem.getContext();
    height = DimenUtil.dp(context, 48);
    moveItem.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    context = moveItem.getContext();
    moveItem.setCompoundDrawablePadding(DimenUtil.dp(context, 32));
    moveItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_move, 0, 0, 0);
    // Move is the only handler that also gets baseGroup.
    moveItem.setOnClickListener(new MoveClick(moveItem, this, R.drawable.doclist_move, R.string.doclist_bottom_sheets_move_to, baseGroup, this));
    moveItem.setText(R.string.doclist_bottom_sheets_move_to);
    i.b.a.r0.a_2.a.a(baseGroup, moveView);
    l<Context, View> baseHrFactory = i.b.a.b_2.h_4.g();
    internals = i.b.a.r0.a_2.a;
    View baseHr = baseHrFactory.invoke(internals.a(internals.a(baseGroup), 0));
    context = baseHr.getContext();
    height = DimenUtil.dp(context, 1);
    LinearLayout.LayoutParams baseHrParams = new LinearLayout.LayoutParams(-1, height);
    context = baseHr.getContext();
    ViewStyles.setHorizontalMargin(baseHrParams, DimenUtil.dp(context, 8));
    baseHr.setLayoutParams(baseHrParams);
    ViewStyles.setBackgroundColorRes(baseHr, R.color.bottom_sheet_hr);
    i.b.a.r0.a_2.a.a(baseGroup, baseHr);
    l<Context, TextView> deleteFactory = i.b.a.b_2.h_4.f();
    internals = i.b.a.r0.a_2.a;
    View deleteView = deleteFactory.invoke(internals.a(internals.a(baseGroup), 0));
    TextView deleteItem = (TextView)deleteView;
    deleteItem.setGravity(16);
    ViewStyles.setTextColorRes(deleteItem, R.color.primary_text);
    ViewStyles.setBackgroundRes(deleteItem, R.drawable.common_ripple);
    context = deleteItem.getContext();
    ViewStyles.setHorizontalPadding(deleteItem, DimenUtil.dp(context, 16));
    deleteItem.setTextSize(16.0F);
    context = deleteItem.getContext();
    height = DimenUtil.dp(context, 48);
    deleteItem.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    context = deleteItem.getContext();
    deleteItem.setCompoundDrawablePadding(DimenUtil.dp(context, 32));
    deleteItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doclist_delete, 0, 0, 0);
    deleteItem.setOnClickListener(new DeleteClick(deleteItem, this, R.drawable.doclist_delete, R.string.doclist_bottom_sheets_delete, this));
    deleteItem.setText(R.string.doclist_bottom_sheets_delete);
    i.b.a.r0.a_2.a.a(baseGroup, deleteView);
    i.b.a.r0.a_2.a.a(content, baseView);
    this.sheetGroupBase = (LinearLayout)baseView;
    l<Context, e0> trashFactory = i.b.a.a_2.b_5.a();
    internals = i.b.a.r0.a_2.a;
    View trashView = trashFactory.invoke(internals.a(internals.a(content), 0));
    e0 trashGroup = (e0)trashView;
    CoordinatorLayout.f_2 trashParams = new CoordinatorLayout.f_2(-1, -2);
    trashParams.c_4 = 80;
    trashGroup.setLayoutParams(trashParams);
    trashGroup.setVisibility(4);
    trashGroup.setClickable(true);
    ViewStyles.setBackgroundColorRes(trashGroup, R.color.bottom_sheet_bg);
    context = trashGroup.getContext();
    ViewStyles.setVerticalPadding(trashGroup, DimenUtil.dp(context, 8));
    l<Context, TextView> restoreFactory = i.b.a.b_2.h_4.f();
    internals = i.b.a.r0.a_2.a;
    View restoreView = restoreFactory.invoke(internals.a(internals.a(trashGroup), 0));
    TextView restoreItem = (TextView)restoreView;
    restoreItem.setGravity(16);
    ViewStyles.setTextColorRes(restoreItem, R.color.primary_text);
    ViewStyles.setBackgroundRes(restoreItem, R.drawable.common_ripple);
    context = restoreItem.getContext();
    ViewStyles.setHorizontalPadding(restoreItem, DimenUtil.dp(context, 16));
    restoreItem.setTextSize(16.0F);
    context = restoreItem.getContext();
    height = DimenUtil.dp(context, 48);
    restoreItem.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    context = restoreItem.getContext();
    restoreItem.setCompoundDrawablePadding(DimenUtil.dp(context, 32));
    restoreItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_restore, 0, 0, 0);
    restoreItem.setOnClickListener(new RestoreClick(restoreItem, this, R.drawable.ic_restore, R.string.doclist_bottom_sheets_restore, this));
    restoreItem.setText(R.string.doclist_bottom_sheets_restore);
    i.b.a.r0.a_2.a.a(trashGroup, restoreView);
    l<Context, TextView> deleteForeverFactory = i.b.a.b_2.h_4.f();
    internals = i.b.a.r0.a_2.a;
    View deleteForeverView = deleteForeverFactory.invoke(internals.a(internals.a(trashGroup), 0));
    TextView deleteForeverItem = (TextView)deleteForeverView;
    deleteForeverItem.setGravity(16);
    ViewStyles.setTextColorRes(deleteForeverItem, R.color.primary_text);
    ViewStyles.setBackgroundRes(deleteForeverItem, R.drawable.common_ripple);
    context = deleteForeverItem.getContext();
    ViewStyles.setHorizontalPadding(deleteForeverItem, DimenUtil.dp(context, 16));
    deleteForeverItem.setTextSize(16.0F);
    context = deleteForeverItem.getContext();
    height = DimenUtil.dp(context, 48);
    deleteForeverItem.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
    context = deleteForeverItem.getContext();
    deleteForeverItem.setCompoundDrawablePadding(DimenUtil.dp(context, 32));
    deleteForeverItem.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_delete_forever, 0, 0, 0);
    deleteForeverItem.setOnClickListener(new DeleteForeverClick(deleteForeverItem, this, R.drawable.ic_delete_forever, R.string.doclist_bottom_sheets_delete_forever, this));
    deleteForeverItem.setText(R.string.doclist_bottom_sheets_delete_forever);
    i.b.a.r0.a_2.a.a(trashGroup, deleteForeverView);
    i.b.a.r0.a_2.a.a(content, trashView);
    this.sheetGroupTrash = (LinearLayout)trashView;
    i.b.a.r0.a_2.a.a(scrollView, contentView);
    i.b.a.r0.a_2.a.a(sheetsLayout, wrapperView);
    this.wrapper = (ScrollView)wrapperView;
    i.b.a.r0.a_2.a.a(ankoContext, sheetsView);
    // sheets, mask, title, wrapper and the three groups are assigned only here. open and close
    // assume the constructor has run.
    this.sheets = (LinearLayout)sheetsView;
    return ankoContext;
  }
  
  // Accessors used by the listeners and item click handlers
  public static final void closeSheets(BottomSheetsView view)
  {
    view.close();
  }
  
  public static final void setAnimating(BottomSheetsView view, boolean animating)
  {
    view.isAnimating = animating;
  }
  
  public static final DoclistHelper getHelper(BottomSheetsView view)
  {
    return view.helper;
  }
  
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
   * Shows the sheet for dFile, which must not be null since isFolder() is read at once. onOpen
   * fires and the helper is replaced before the guard below. A call made while the sheet is shown
   * or animating therefore still changes which file the items act on, but the title and groups
   * stay as they were.
   */
  public final void open(DFile dFile)
  {
    // Anything that is not a folder, trash files included, is tracked as "Map".
    AnalyticsEvent.DOCLIST_BOTTOM_SHEET_SHOW.track(dFile.isFolder() ? "Folder" : "Map");
    BottomSheetsView.Callback currentCallback = this.callback;
    if (currentCallback != null) {
      currentCallback.onOpen();
    }
    Context context = getContext();
    // A new helper per open request, built from this view's context.
    this.helper = new DoclistHelper(context, dFile);
    if ((this.isAnimating) || (this.isVisible)) {
      return;
    }
    requestFocus();
    // Set before anything animates, so a second open, a mask tap or a back press during the slide
    // is ignored until the Runnable below clears it.
    this.isAnimating = true;
    this.title.setText(dFile.getName());
    boolean isFolder = dFile.isFolder();
    // Share shows only for a file that is neither a folder nor trash. The base group shows for
    // anything not in trash, and the trash group only for a TrashFile. Exactly one of base and
    // trash is visible. 8 is GONE, so hidden groups take no space.
    this.sheetGroupShare.setVisibility(!isFolder && !(dFile instanceof TrashFile) ? 0 : 8);
    boolean isTrash = dFile instanceof TrashFile;
    this.sheetGroupBase.setVisibility(!isTrash ? 0 : 8);
    this.sheetGroupTrash.setVisibility(isTrash ? 0 : 8);
    this.mask.setVisibility(0);
    y maskAnimator = u.a(this.mask);
    maskAnimator.a(1.0F);
    maskAnimator.a(new android.support.v4.view.e0.a_2());
    maskAnimator.c();
    this.sheets.setVisibility(0);
    // Starts the sheet one full height below its resting place. Before the first layout
    // getHeight() is 0, so it would then appear in place with no slide.
    this.sheets.setTranslationY(this.sheets.getHeight());
    // Resets the list to the top so a new file does not open at the old scroll position.
    this.wrapper.scrollTo(0, 0);
    y sheetsAnimator = u.a(this.sheets);
    sheetsAnimator.d(0.0F);
    sheetsAnimator.a(new Runnable()
    {
      public final void run()
      {
        // Pins the final alpha and offset so the shown state matches what close expects, whatever
        // values were reached before this ran.
        BottomSheetsView.getMask(BottomSheetsView.this).setAlpha(1.0F);
        BottomSheetsView.getSheets(BottomSheetsView.this).setTranslationY(0.0F);
        BottomSheetsView.setVisible(BottomSheetsView.this, true);
        BottomSheetsView.setAnimating(BottomSheetsView.this, false);
      }
    });
    sheetsAnimator.c();
  }
  
  public final BottomSheetsView.Callback getCallback()
  {
    return this.callback;
  }
  
  public i.e.c_2 getLogger()
  {
    return LogUtil.DefaultImpls.getLogger(this);
  }
  
  /**
   * May be null. Both uses check for it before calling.
   */
  public final void setCallback(BottomSheetsView.Callback callback)
  {
    this.callback = callback;
  }
  
  /**
   * onOpen and onClose fire on every request, including ones the guards then ignore.
   */
  public static abstract interface Callback
  {
    public abstract void onClose();
    
    public abstract void onOpen();
  }
}
