package net.fenbevo.doughnut.editor.format.tab;

import android.content.Context;
import android.support.v4.content.a_2;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;

import kotlin.e.a.b_2;
import kotlin.e.a.m;
import kotlin.e.b.k;
import kotlin.l;
import kotlin.w;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.editor.format.FormatAbstractPanel;
import net.fenbevo.doughnut.editor.format.data.FormatInfo;
import net.fenbevo.doughnut.editor.format.data.Node;
import net.fenbevo.doughnut.editor.format.enums.ShapeType;
import net.fenbevo.doughnut.editor.format.sub.ColorPicker;
import net.fenbevo.doughnut.editor.format.sub.ShapePanel;
import net.fenbevo.doughnut.ui.IconSelect;
import net.fenbevo.doughnut.ui.NutKt;

import org.jetbrains.anko.$$Anko$Factories$CustomViews;
import org.jetbrains.anko.$$Anko$Factories$Sdk25ViewGroup;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko._ScrollView;
import org.jetbrains.anko.internals.AnkoInternals;

@l(a = "\0t\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u0001B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bB\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\tB\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\nJ\u001c\u0010'\u001a\u00020(*\u00020)2\u0006\u0010*\u001a\u00020+2\u0006\u0010,\u001a\u00020\u0007H\u0004J%\u0010-\u001a\u00020.*\u00020)2\u0017\u0010/\u001a\u0013\u0012\u0004\u0012\u000201\u0012\u0004\u0012\u00020\"00\u00a2\u0006\u0002\b2H\u0004R\u001c\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u0014\u0010\u0011\u001a\u00020\u00128DX\u0084\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0013\u0010\u0014R\u001c\u0010\u0015\u001a\u0004\u0018\u00010\u0016X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0017\u0010\u0018\"\u0004\b\u0019\u0010\u001aRJ\u0010\u001b\u001a2\u0012\u0013\u0012\u00110\u001d\u00a2\u0006\f\b\u001e\u0012\b\b\u001f\u0012\u0004\b\b( \u0012\u0013\u0012\u00110\u001d\u00a2\u0006\f\b\u001e\u0012\b\b\u001f\u0012\u0004\b\b(!\u0012\u0004\u0012\u00020\"0\u001cX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010$\"\u0004\b%\u0010&\u00a8\u00063", b = {"Lnet/fenbevo/doughnut/editor/format/tab/FormatAbstractTab;", "Lnet/fenbevo/doughnut/editor/format/FormatAbstractPanel;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "(Landroid/content/Context;)V", "colorPicker", "Lnet/fenbevo/doughnut/editor/format/sub/ColorPicker;", "getColorPicker", "()Lnet/fenbevo/doughnut/editor/format/sub/ColorPicker;", "setColorPicker", "(Lnet/fenbevo/doughnut/editor/format/sub/ColorPicker;)V", "node", "Lnet/fenbevo/doughnut/editor/format/data/Node;", "getNode", "()Lnet/fenbevo/doughnut/editor/format/data/Node;", "shapePanel", "Lnet/fenbevo/doughnut/editor/format/sub/ShapePanel;", "getShapePanel", "()Lnet/fenbevo/doughnut/editor/format/sub/ShapePanel;", "setShapePanel", "(Lnet/fenbevo/doughnut/editor/format/sub/ShapePanel;)V", "triggerAction", "Lkotlin/Function2;", "", "Lkotlin/ParameterName;", "name", "action", "param", "", "getTriggerAction", "()Lkotlin/jvm/functions/Function2;", "setTriggerAction", "(Lkotlin/jvm/functions/Function2;)V", "iconSelect", "Lnet/fenbevo/doughnut/ui/IconSelect;", "Landroid/view/ViewManager;", "type", "Lnet/fenbevo/doughnut/editor/format/enums/ShapeType;", "titleRes", "wrap", "Landroid/widget/ScrollView;", "init", "Lkotlin/Function1;", "Landroid/widget/LinearLayout;", "Lkotlin/ExtensionFunctionType;", "FenbeVo_gpRelease"})
public abstract class FormatAbstractTab
  extends FormatAbstractPanel {
  private HashMap _$_findViewCache;
  private ColorPicker colorPicker;
  private ShapePanel shapePanel;
  private m<? super String, ? super String, w> triggerAction = (m)IgnoringTriggerAction.INSTANCE;
  
  public FormatAbstractTab(Context context)
  {
    this(context, null);
  }
  
  public FormatAbstractTab(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public FormatAbstractTab(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  public static final void access$setFormatInfo$p(FormatAbstractTab tab, FormatInfo info)
  {
    tab.setFormatInfo(info);
  }
  
  public void _$_clearFindViewByIdCache()
  {
    if (this._$_findViewCache != null) {
      this._$_findViewCache.clear();
    }
  }
  
  public View _$_findCachedViewById(int id)
  {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }
    View cachedView = (View)this._$_findViewCache.get(Integer.valueOf(id));
    View view = cachedView;
    if (cachedView == null)
    {
      view = findViewById(id);
      this._$_findViewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }
  
  public final ColorPicker getColorPicker()
  {
    return this.colorPicker;
  }
  
  protected final Node getNode()
  {
    Node node = getFormatInfo().getNode();
    if (node == null) {
      k.a();
    }
    return node;
  }
  
  public final ShapePanel getShapePanel()
  {
    return this.shapePanel;
  }
  
  public m<String, String, w> getTriggerAction()
  {
    return (m<String, String, w>)this.triggerAction;
  }
  
  protected final IconSelect iconSelect(ViewManager receiver, final ShapeType type, final int titleRes)
  {
    k.b(receiver, "$receiver");
    k.b(type, "type");
    return NutKt.iconSelect(receiver, (b_2)new IconSelectInit(titleRes, type));
  }
  
  public final void setColorPicker(ColorPicker colorPicker)
  {
    this.colorPicker = colorPicker;
  }
  
  public final void setShapePanel(ShapePanel shapePanel)
  {
    this.shapePanel = shapePanel;
  }
  
  public void setTriggerAction(m<? super String, ? super String, w> triggerAction)
  {
    k.b(triggerAction, "<set-?>");
    this.triggerAction = triggerAction;
  }
  
  protected final ScrollView wrap(ViewManager receiver, b_2<? super LinearLayout, w> init)
  {
    k.b(receiver, "$receiver");
    k.b(init, "init");
    Object factory = $$Anko$Factories$Sdk25ViewGroup.INSTANCE.getSCROLL_VIEW();
    Context scrollContext = AnkoInternals.INSTANCE.getContext(receiver);
    _ScrollView scrollView = (_ScrollView)((b_2)factory).invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(scrollContext, 0));
    ViewManager scrollManager = (ViewManager)scrollView;
    factory = $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY();
    Context layoutContext = AnkoInternals.INSTANCE.getContext(scrollManager);
    _LinearLayout layout = (_LinearLayout)((b_2)factory).invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(layoutContext, 0));
    LinearLayout linearLayout = (LinearLayout)layout;
    layout.setDividerDrawable(a_2.a(layout.getContext(), R.drawable.common_divider));
    // dividers between children only
    layout.setShowDividers(2);
    init.invoke(layout);
    AnkoInternals.INSTANCE.addView(scrollManager, (View)layout);
    AnkoInternals.INSTANCE.addView(receiver, (View)scrollView);
    return (ScrollView)scrollView;
  }
  
  // Default trigger action: ignores both arguments
  private static final class IgnoringTriggerAction
    extends kotlin.e.b.l implements m {
    static final IgnoringTriggerAction INSTANCE = new IgnoringTriggerAction();
    
    IgnoringTriggerAction()
    {
      super(2);
    }
    
    public Object invoke(Object action, Object param)
    {
      invoke((String)action, (String)param);
      return w.a;
    }
    
    public final void invoke(String action, String param)
    {
      k.b(action, "<anonymous parameter 0>");
      k.b(param, "<anonymous parameter 1>");
    }
  }
  
  // Sets the label and opens the shape panel on click
  private final class IconSelectInit
    extends kotlin.e.b.l implements b_2 {
    private final int titleRes;
    private final ShapeType type;
    
    IconSelectInit(int titleRes, ShapeType type)
    {
      super(1);
      this.titleRes = titleRes;
      this.type = type;
    }
    
    public Object invoke(Object iconSelect)
    {
      invoke((IconSelect)iconSelect);
      return w.a;
    }
    
    public final void invoke(IconSelect receiver)
    {
      k.b(receiver, "$receiver");
      receiver.setLabelResource(titleRes);
      receiver.setOnClickListener((View.OnClickListener)new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          ShapePanel shapePanel = FormatAbstractTab.this.getShapePanel();
          if (shapePanel != null) {
            shapePanel.open(type, FormatAbstractTab.this.getFormatInfo(), titleRes);
          }
        }
      });
    }
  }
}
