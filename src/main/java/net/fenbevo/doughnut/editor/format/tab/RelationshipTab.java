package net.fenbevo.doughnut.editor.format.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import net.fenbevo.doughnut.editor.format.data.Relationship;
import net.fenbevo.doughnut.editor.format.enums.ArrowBeginShape;
import net.fenbevo.doughnut.editor.format.enums.ArrowEndShape;
import net.fenbevo.doughnut.editor.format.enums.ColorType;
import net.fenbevo.doughnut.editor.format.enums.RelationshipLineShape;
import net.fenbevo.doughnut.editor.format.enums.RelationshipShape;
import net.fenbevo.doughnut.editor.format.enums.ShapeType;
import net.fenbevo.doughnut.editor.format.sub.ColorPicker;
import net.fenbevo.doughnut.ui.ColorSelect;
import net.fenbevo.doughnut.ui.IconSelect;
import net.fenbevo.doughnut.ui.NutKt;
import net.fenbevo.doughnut.ui.StepNumber;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.CustomLayoutPropertiesKt;

@l(a = "\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bB\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\tB\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\nJ\u000e\u0010\u001b\u001a\b\u0012\u0004\u0012\u00020\u00000\u001cH\u0002J\u0010\u0010\u001d\u001a\u00020\u001e2\u0006\u0010\u001f\u001a\u00020 H\u0016R\u000e\u0010\u000b\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082.\u00a2\u0006\u0002\n\0R\u0014\u0010\u0013\u001a\u00020\u00148BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0015\u0010\u0016R\u000e\u0010\u0017\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u0014\u0010\u0018\u001a\u00020\u0007X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0019\u0010\u001a\u00a8\u0006!", b={"Lnet/fenbevo/doughnut/editor/format/tab/RelationshipTab;", "Lnet/fenbevo/doughnut/editor/format/tab/FormatAbstractTab;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "(Landroid/content/Context;)V", "beginCell", "Lnet/fenbevo/doughnut/ui/IconSelect;", "borderColorCell", "Lnet/fenbevo/doughnut/ui/ColorSelect;", "endCell", "lineCell", "lineWidthCell", "Lnet/fenbevo/doughnut/ui/StepNumber;", "relationship", "Lnet/fenbevo/doughnut/editor/format/data/Relationship;", "getRelationship", "()Lnet/fenbevo/doughnut/editor/format/data/Relationship;", "shapeCell", "titleId", "getTitleId", "()I", "initLayout", "Lorg/jetbrains/anko/AnkoContext;", "update", "", "formatInfo", "Lnet/fenbevo/doughnut/editor/format/data/FormatInfo;", "FenbeVo_gpRelease"})
public final class RelationshipTab
extends FormatAbstractTab {
    private HashMap findViewCache;
    private final int titleId = R.string.format_panel_relationship;
    IconSelect shapeCell;
    IconSelect beginCell;
    IconSelect endCell;
    IconSelect lineCell;
    ColorSelect borderColorCell;
    StepNumber lineWidthCell;

    final Relationship getRelationship() {
        Relationship relationship = this.getNode().getRelationship();
        if (relationship == null) {
            k.a();
        }
        return relationship;
    }

    public RelationshipTab(Context context) {
        this(context, null);
    }

    public RelationshipTab(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RelationshipTab(Context context, AttributeSet attributeSet, int n2) {
        super(context, attributeSet, n2);
        k.b(context, "context");
        this.initLayout();
    }

    private final AnkoContext<RelationshipTab> initLayout() {
        AnkoContext<RelationshipTab> ankoContext = AnkoContext.Companion.createDelegate((ViewGroup)this);
        RelationshipTab relationshipTab = this;
        relationshipTab.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
        relationshipTab.setClickable(true);
        this.wrap((ViewManager)ankoContext, (b_2)new LayoutContent());
        return ankoContext;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.findViewCache != null) {
            this.findViewCache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int n2) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View)this.findViewCache.get(n2);
        if (view == null) {
            view = this.findViewById(n2);
            this.findViewCache.put(n2, view);
        }
        return view;
    }

    @Override
    public int getTitleId() {
        return this.titleId;
    }

    @Override
    public void update(FormatInfo formatInfo) {
        k.b(formatInfo, "formatInfo");
        super.update(formatInfo);
        IconSelect iconSelect = this.shapeCell;
        if (iconSelect == null) {
            k.b("shapeCell");
        }
        RelationshipShape shapeType = this.getRelationship().getShape();
        iconSelect.setIconName(shapeType != null ? shapeType.getAssetName() : null);
        IconSelect iconSelect2 = this.beginCell;
        if (iconSelect2 == null) {
            k.b("beginCell");
        }
        ArrowBeginShape shapeType2 = this.getRelationship().getArrowBegin();
        iconSelect2.setIconName(shapeType2 != null ? shapeType2.getAssetName() : null);
        IconSelect iconSelect3 = this.endCell;
        if (iconSelect3 == null) {
            k.b("endCell");
        }
        ArrowEndShape shapeType3 = this.getRelationship().getArrowEnd();
        iconSelect3.setIconName(shapeType3 != null ? shapeType3.getAssetName() : null);
        IconSelect iconSelect4 = this.lineCell;
        if (iconSelect4 == null) {
            k.b("lineCell");
        }
        RelationshipLineShape shapeType4 = this.getRelationship().getLineShape();
        iconSelect4.setIconName(shapeType4 != null ? shapeType4.getAssetName() : null);
        StepNumber stepNumber = this.lineWidthCell;
        if (stepNumber == null) {
            k.b("lineWidthCell");
        }
        stepNumber.setValue(this.getRelationship().getWidth());
        ColorSelect colorSelect = this.borderColorCell;
        if (colorSelect == null) {
            k.b("borderColorCell");
        }
        colorSelect.setColor(this.getRelationship().getColor());
    }

    public static final IconSelect access$getShapeCell$p(RelationshipTab relationshipTab) {
        IconSelect iconSelect = relationshipTab.shapeCell;
        if (iconSelect == null) {
            k.b("shapeCell");
        }
        return iconSelect;
    }

    public static final IconSelect access$getBeginCell$p(RelationshipTab relationshipTab) {
        IconSelect iconSelect = relationshipTab.beginCell;
        if (iconSelect == null) {
            k.b("beginCell");
        }
        return iconSelect;
    }

    public static final IconSelect access$getEndCell$p(RelationshipTab relationshipTab) {
        IconSelect iconSelect = relationshipTab.endCell;
        if (iconSelect == null) {
            k.b("endCell");
        }
        return iconSelect;
    }

    public static final IconSelect access$getLineCell$p(RelationshipTab relationshipTab) {
        IconSelect iconSelect = relationshipTab.lineCell;
        if (iconSelect == null) {
            k.b("lineCell");
        }
        return iconSelect;
    }

    public static final ColorSelect access$getBorderColorCell$p(RelationshipTab relationshipTab) {
        ColorSelect colorSelect = relationshipTab.borderColorCell;
        if (colorSelect == null) {
            k.b("borderColorCell");
        }
        return colorSelect;
    }

    public static final StepNumber access$getLineWidthCell$p(RelationshipTab relationshipTab) {
        StepNumber stepNumber = relationshipTab.lineWidthCell;
        if (stepNumber == null) {
            k.b("lineWidthCell");
        }
        return stepNumber;
    }

    public static final void access$setFormatInfo$p(RelationshipTab relationshipTab, FormatInfo formatInfo) {
        relationshipTab.setFormatInfo(formatInfo);
    }

    // Builds the cells of the tab inside the wrapping LinearLayout.
    final class LayoutContent extends kotlin.e.b.l implements b_2 {
        LayoutContent() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((LinearLayout)o);
            return w.a;
        }

        public final void invoke(LinearLayout receiver) {
            k.b(receiver, "$receiver");
            ViewManager manager = (ViewManager)receiver;
            RelationshipTab.this.shapeCell = RelationshipTab.this.iconSelect(manager, ShapeType.RELATIONSHIP, R.string.relationship_shape);
            RelationshipTab.this.beginCell = RelationshipTab.this.iconSelect(manager, ShapeType.BEGIN, R.string.relationship_begin);
            RelationshipTab.this.endCell = RelationshipTab.this.iconSelect(manager, ShapeType.END, R.string.relationship_end);
            RelationshipTab.this.lineCell = RelationshipTab.this.iconSelect(manager, ShapeType.RELATIONSHIP_LINE, R.string.format_line_style);
            RelationshipTab.this.borderColorCell = NutKt.colorSelect(manager, R.string.border_color, (a_2)new BorderColorClick());
            RelationshipTab.this.lineWidthCell = NutKt.stepNumber(manager, R.string.border_width, 5, (b_2)new LineWidthChange());
        }
    }

    // Opens the color picker for the relationship color.
    final class BorderColorClick extends kotlin.e.b.l implements a_2 {
        BorderColorClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            invoke_2();
            return w.a;
        }

        public final void invoke_2() {
            ColorPicker colorPicker = RelationshipTab.this.getColorPicker();
            if (colorPicker != null) {
                colorPicker.open(ColorType.RELATIONSHIP, RelationshipTab.this.getFormatInfo(), R.string.border_color);
            }
        }
    }

    // Reports a new line width and stores it on the relationship.
    final class LineWidthChange extends kotlin.e.b.l implements b_2 {
        LineWidthChange() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((String)o);
            return w.a;
        }

        public final void invoke(String it) {
            k.b(it, "it");
            RelationshipTab.this.getTriggerAction().invoke("lineWidth", it);
            RelationshipTab.this.getRelationship().setWidth(Integer.parseInt(it));
        }
    }
}
