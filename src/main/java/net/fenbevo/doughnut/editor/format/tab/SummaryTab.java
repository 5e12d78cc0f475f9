package net.fenbevo.doughnut.editor.format.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import java.util.HashMap;

import kotlin.e.a.b_2;
import kotlin.e.b.k;
import kotlin.l;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.editor.format.data.FormatInfo;
import net.fenbevo.doughnut.editor.format.data.Summary;
import net.fenbevo.doughnut.editor.format.data.Topic;
import net.fenbevo.doughnut.editor.format.enums.SummaryShape;
import net.fenbevo.doughnut.editor.format.enums.TopicShape;
import net.fenbevo.doughnut.ui.ColorSelect;
import net.fenbevo.doughnut.ui.IconSelect;
import net.fenbevo.doughnut.ui.StepNumber;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.CustomLayoutPropertiesKt;

@l(a = "\u0000T\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007¢\u0006\u0002\u0010\bB\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005¢\u0006\u0002\u0010\tB\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\nJ\u000e\u0010 \u001a\b\u0012\u0004\u0012\u00020\u00000!H\u0002J\u0010\u0010\"\u001a\u00020#2\u0006\u0010$\u001a\u00020%H\u0016R\u000e\u0010\u000b\u001a\u00020\fX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\u000eX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u000f\u001a\u00020\fX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u0010\u001a\u00020\fX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u0011\u001a\u00020\u000eX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u0012\u001a\u00020\u0013X\u0082.¢\u0006\u0002\n\u0000R\u0014\u0010\u0014\u001a\u00020\u00158BX\u0082\u0004¢\u0006\u0006\u001a\u0004\b\u0016\u0010\u0017R\u0014\u0010\u0018\u001a\u00020\u0007X\u0096D¢\u0006\b\n\u0000\u001a\u0004\b\u0019\u0010\u001aR\u0014\u0010\u001b\u001a\u00020\u001c8BX\u0082\u0004¢\u0006\u0006\u001a\u0004\b\u001d\u0010\u001eR\u000e\u0010\u001f\u001a\u00020\u0013X\u0082.¢\u0006\u0002\n\u0000¨\u0006&", b = {"Lnet/fenbevo/doughnut/editor/format/tab/SummaryTab;", "Lnet/fenbevo/doughnut/editor/format/tab/FormatAbstractTab;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "(Landroid/content/Context;)V", "borderColorCell", "Lnet/fenbevo/doughnut/ui/ColorSelect;", "borderWidthCell", "Lnet/fenbevo/doughnut/ui/StepNumber;", "fillColorCell", "lineColorCell", "lineWidthCell", "shapeCell", "Lnet/fenbevo/doughnut/ui/IconSelect;", "summary", "Lnet/fenbevo/doughnut/editor/format/data/Summary;", "getSummary", "()Lnet/fenbevo/doughnut/editor/format/data/Summary;", "titleId", "getTitleId", "()I", "topic", "Lnet/fenbevo/doughnut/editor/format/data/Topic;", "getTopic", "()Lnet/fenbevo/doughnut/editor/format/data/Topic;", "topicShapeCell", "initLayout", "Lorg/jetbrains/anko/AnkoContext;", "update", "", "formatInfo", "Lnet/fenbevo/doughnut/editor/format/data/FormatInfo;", "FenbeVo_gpRelease"})
public final class SummaryTab extends FormatAbstractTab {
    private HashMap _$_findViewCache;
    ColorSelect borderColorCell;
    StepNumber borderWidthCell;
    ColorSelect fillColorCell;
    ColorSelect lineColorCell;
    StepNumber lineWidthCell;
    IconSelect shapeCell;
    IconSelect topicShapeCell;
    private final int titleId = R.string.format_panel_summary;

    final Summary getSummary() {
        Summary summary = getNode().getSummary();
        if (summary == null) {
            k.a();
        }
        return summary;
    }

    final Topic getTopic() {
        Topic topic = getNode().getTopic();
        if (topic == null) {
            k.a();
        }
        return topic;
    }

    private final AnkoContext<SummaryTab> initLayout() {
        AnkoContext<SummaryTab> createDelegate = AnkoContext.Companion.createDelegate((ViewGroup) this);
        setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
        setClickable(true);
        // Builds the summary and topic cells inside a wrapping layout
        wrap((ViewManager) createDelegate, (b_2) new SummaryTab$initLayout$$inlined$apply$lambda$1(this));
        return createDelegate;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public int getTitleId() {
        return this.titleId;
    }

    public void update(FormatInfo formatInfo) {
        k.b(formatInfo, "formatInfo");
        super.update(formatInfo);
        IconSelect iconSelect = this.shapeCell;
        if (iconSelect == null) {
            k.b("shapeCell");
        }
        SummaryShape shape = getSummary().getShape();
        iconSelect.setIconName(shape != null ? shape.getAssetName() : null);
        StepNumber stepNumber = this.lineWidthCell;
        if (stepNumber == null) {
            k.b("lineWidthCell");
        }
        stepNumber.setValue(getSummary().getWidth());
        iconSelect = this.topicShapeCell;
        if (iconSelect == null) {
            k.b("topicShapeCell");
        }
        TopicShape shape2 = getTopic().getShape();
        iconSelect.setIconName(shape2 != null ? shape2.getAssetName() : null);
        stepNumber = this.borderWidthCell;
        if (stepNumber == null) {
            k.b("borderWidthCell");
        }
        stepNumber.setValue(getTopic().getWidth());
        ColorSelect colorSelect = this.lineColorCell;
        if (colorSelect == null) {
            k.b("lineColorCell");
        }
        colorSelect.setColor(getSummary().getColor());
        colorSelect = this.borderColorCell;
        if (colorSelect == null) {
            k.b("borderColorCell");
        }
        colorSelect.setColor(getTopic().getBorderColor());
        colorSelect = this.fillColorCell;
        if (colorSelect == null) {
            k.b("fillColorCell");
        }
        colorSelect.setColor(getTopic().getFillColor());
    }

    public SummaryTab(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initLayout();
    }

    public SummaryTab(Context context) {
        this(context, null);
    }

    public SummaryTab(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
