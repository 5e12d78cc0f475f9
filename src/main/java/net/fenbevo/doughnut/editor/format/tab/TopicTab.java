package net.fenbevo.doughnut.editor.format.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;

import kotlin.e.a.a_2;
import kotlin.e.a.b_2;
import kotlin.e.b.k;
import kotlin.l;
import kotlin.w;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.editor.format.data.FormatInfo;
import net.fenbevo.doughnut.editor.format.data.Topic;
import net.fenbevo.doughnut.editor.format.enums.ColorType;
import net.fenbevo.doughnut.editor.format.enums.ShapeType;
import net.fenbevo.doughnut.editor.format.enums.StructureShape;
import net.fenbevo.doughnut.editor.format.enums.TopicShape;
import net.fenbevo.doughnut.editor.format.sub.ColorPicker;
import net.fenbevo.doughnut.ui.ColorSelect;
import net.fenbevo.doughnut.ui.IconSelect;
import net.fenbevo.doughnut.ui.NutKt;
import net.fenbevo.doughnut.ui.StepNumber;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.CustomLayoutPropertiesKt;

@l(a = "\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bB\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\tB\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\nJ\u000e\u0010\u001a\u001a\b\u0012\u0004\u0012\u00020\u00000\u001bH\u0002J\u0010\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fH\u0016R\u000e\u0010\u000b\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u000fX\u0082.\u00a2\u0006\u0002\n\0R\u0014\u0010\u0011\u001a\u00020\u0007X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0013R\u0014\u0010\u0014\u001a\u00020\u00158BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0016\u0010\u0017R\u000e\u0010\u0018\u001a\u00020\u0019X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006 ", b = {"Lnet/fenbevo/doughnut/editor/format/tab/TopicTab;", "Lnet/fenbevo/doughnut/editor/format/tab/FormatAbstractTab;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "(Landroid/content/Context;)V", "borderColorCell", "Lnet/fenbevo/doughnut/ui/ColorSelect;", "fillColorCell", "shapeCell", "Lnet/fenbevo/doughnut/ui/IconSelect;", "structureCell", "titleId", "getTitleId", "()I", "topic", "Lnet/fenbevo/doughnut/editor/format/data/Topic;", "getTopic", "()Lnet/fenbevo/doughnut/editor/format/data/Topic;", "topicWidthCell", "Lnet/fenbevo/doughnut/ui/StepNumber;", "initLayout", "Lorg/jetbrains/anko/AnkoContext;", "update", "", "formatInfo", "Lnet/fenbevo/doughnut/editor/format/data/FormatInfo;", "FenbeVo_gpRelease"})
public final class TopicTab
extends FormatAbstractTab {
    private HashMap _$_findViewCache;
    private final int titleId = R.string.format_panel_topic;
    private net.fenbevo.doughnut.ui.IconSelect structureCell;
    private net.fenbevo.doughnut.ui.ColorSelect fillColorCell;
    private net.fenbevo.doughnut.ui.IconSelect shapeCell;
    private net.fenbevo.doughnut.ui.ColorSelect borderColorCell;
    private net.fenbevo.doughnut.ui.StepNumber topicWidthCell;

    @Override
    public int getTitleId() {
        return this.titleId;
    }

    final Topic getTopic() {
        Topic topic = this.getNode().getTopic();
        if (topic == null) {
            k.a();
        }
        return topic;
    }

    @Override
    public void update(FormatInfo formatInfo) {
        k.b(formatInfo, "formatInfo");
        super.update(formatInfo);
        IconSelect iconSelect = this.structureCell;
        if (iconSelect == null) {
            k.b("structureCell");
        }
        StructureShape structureShape = this.getTopic().getStructure().getCurrent();
        iconSelect.setIconName(structureShape != null ? structureShape.getAssetName() : null);
        ColorSelect colorSelect = this.fillColorCell;
        if (colorSelect == null) {
            k.b("fillColorCell");
        }
        colorSelect.setColor(this.getTopic().getFillColor());
        IconSelect iconSelect2 = this.shapeCell;
        if (iconSelect2 == null) {
            k.b("shapeCell");
        }
        TopicShape topicShape = this.getTopic().getShape();
        iconSelect2.setIconName(topicShape != null ? topicShape.getAssetName() : null);
        ColorSelect colorSelect2 = this.borderColorCell;
        if (colorSelect2 == null) {
            k.b("borderColorCell");
        }
        colorSelect2.setColor(this.getTopic().getBorderColor());
        StepNumber stepNumber = this.topicWidthCell;
        if (stepNumber == null) {
            k.b("topicWidthCell");
        }
        stepNumber.setValue(this.getTopic().getWidth());
    }

    public TopicTab(Context context, AttributeSet attrs, int defStyle) {
        k.b(context, "context");
        super(context, attrs, defStyle);
        this.initLayout();
    }

    // Builds the panel: structure, fill color, shape, border color and border width cells.
    private final AnkoContext<TopicTab> initLayout() {
        AnkoContext<TopicTab> ankoContext = AnkoContext.Companion.createDelegate(this);
        this.setLayoutParams((android.view.ViewGroup.LayoutParams)new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
        this.setClickable(true);
        this.wrap((ViewManager)ankoContext, (b_2)new LayoutBuilder());
        return ankoContext;
    }

    @Override
    public View _$_findCachedViewById(int n) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View)this._$_findViewCache.get(n);
        if (view == null) {
            view = this.findViewById(n);
            this._$_findViewCache.put(n, view);
        }
        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public TopicTab(Context context) {
        k.b(context, "context");
        this(context, null);
    }

    public TopicTab(Context context, AttributeSet attrs) {
        k.b(context, "context");
        this(context, attrs, 0);
    }

    private final class LayoutBuilder extends kotlin.e.b.l implements b_2 {
        LayoutBuilder() {
            super(1);
        }

        @Override
        public Object invoke(Object object) {
            this.invoke((LinearLayout)object);
            return w.a;
        }

        public final void invoke(LinearLayout receiver) {
            k.b(receiver, "$receiver");
            ViewManager manager = (ViewManager)receiver;
            TopicTab.this.structureCell = TopicTab.this.iconSelect(manager, ShapeType.STRUCTURE, R.string.topic_structure);
            TopicTab.this.fillColorCell = NutKt.colorSelect(manager, R.string.fill_color, (a_2)new FillColorClick());
            TopicTab.this.shapeCell = TopicTab.this.iconSelect(manager, ShapeType.TOPIC, R.string.topic_shape);
            TopicTab.this.borderColorCell = NutKt.colorSelect(manager, R.string.border_color, (a_2)new BorderColorClick());
            TopicTab.this.topicWidthCell = NutKt.stepNumber(manager, R.string.border_width, (b_2)new BorderWidthChange());
        }
    }

    private final class FillColorClick extends kotlin.e.b.l implements a_2 {
        FillColorClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.invoke_2();
            return w.a;
        }

        public final void invoke_2() {
            ColorPicker colorPicker = TopicTab.this.getColorPicker();
            if (colorPicker != null) {
                colorPicker.open(ColorType.TOPIC_FILL, TopicTab.this.getFormatInfo(), R.string.fill_color);
            }
        }
    }

    private final class BorderColorClick extends kotlin.e.b.l implements a_2 {
        BorderColorClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.invoke_2();
            return w.a;
        }

        public final void invoke_2() {
            ColorPicker colorPicker = TopicTab.this.getColorPicker();
            if (colorPicker != null) {
                colorPicker.open(ColorType.TOPIC_BORDER, TopicTab.this.getFormatInfo(), R.string.border_color);
            }
        }
    }

    private final class BorderWidthChange extends kotlin.e.b.l implements b_2 {
        BorderWidthChange() {
            super(1);
        }

        @Override
        public Object invoke(Object object) {
            this.invoke((String)object);
            return w.a;
        }

        public final void invoke(String it) {
            k.b(it, "it");
            TopicTab.this.getTriggerAction().invoke("borderWidth", it);
            TopicTab.this.getTopic().setWidth(Integer.parseInt(it));
        }
    }
}
