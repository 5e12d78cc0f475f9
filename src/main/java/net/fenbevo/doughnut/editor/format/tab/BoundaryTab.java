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
import net.fenbevo.doughnut.editor.format.data.Boundary;
import net.fenbevo.doughnut.editor.format.data.FormatInfo;
import net.fenbevo.doughnut.editor.format.enums.BoundaryLineShape;
import net.fenbevo.doughnut.editor.format.enums.BoundaryShape;
import net.fenbevo.doughnut.editor.format.enums.ColorType;
import net.fenbevo.doughnut.editor.format.enums.ShapeType;
import net.fenbevo.doughnut.editor.format.sub.ColorPicker;
import net.fenbevo.doughnut.ui.ColorSelect;
import net.fenbevo.doughnut.ui.IconSelect;
import net.fenbevo.doughnut.ui.NutKt;
import net.fenbevo.doughnut.ui.StepNumber;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.CustomLayoutPropertiesKt;

@l(a = "\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bB\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\tB\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\nJ\u000e\u0010\u001a\u001a\b\u0012\u0004\u0012\u00020\u00000\u001bH\u0002J\u0010\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fH\u0016R\u000e\u0010\u000b\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u0014\u0010\r\u001a\u00020\u000e8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000f\u0010\u0010R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0015X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0015X\u0082.\u00a2\u0006\u0002\n\0R\u0014\u0010\u0017\u001a\u00020\u0007X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0019\u00a8\u0006 ", b = {"Lnet/fenbevo/doughnut/editor/format/tab/BoundaryTab;", "Lnet/fenbevo/doughnut/editor/format/tab/FormatAbstractTab;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "(Landroid/content/Context;)V", "borderColorCell", "Lnet/fenbevo/doughnut/ui/ColorSelect;", "boundary", "Lnet/fenbevo/doughnut/editor/format/data/Boundary;", "getBoundary", "()Lnet/fenbevo/doughnut/editor/format/data/Boundary;", "boundaryWidthCell", "Lnet/fenbevo/doughnut/ui/StepNumber;", "fillColorCell", "lineCell", "Lnet/fenbevo/doughnut/ui/IconSelect;", "shapeCell", "titleId", "getTitleId", "()I", "initLayout", "Lorg/jetbrains/anko/AnkoContext;", "update", "", "formatInfo", "Lnet/fenbevo/doughnut/editor/format/data/FormatInfo;", "FenbeVo_gpRelease"})
public final class BoundaryTab extends FormatAbstractTab {
    private HashMap _$_findViewCache;
    private ColorSelect borderColorCell;
    private StepNumber boundaryWidthCell;
    private ColorSelect fillColorCell;
    private IconSelect lineCell;
    private IconSelect shapeCell;
    private final int titleId = R.string.format_panel_boundary;

    public BoundaryTab(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        k.b(context, "context");
        initLayout();
    }

    private final Boundary getBoundary() {
        Boundary boundary = getNode().getBoundary();
        if (boundary == null) {
            k.a();
        }
        return boundary;
    }

    public BoundaryTab(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BoundaryTab(Context context) {
        this(context, null);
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
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }

    private final AnkoContext<BoundaryTab> initLayout() {
        AnkoContext createDelegate = AnkoContext.Companion.createDelegate((ViewGroup) this);
        setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
        setClickable(true);
        wrap((ViewManager) createDelegate, (b_2) new LayoutBuilder());
        return createDelegate;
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
        BoundaryShape shape = getBoundary().getShape();
        iconSelect.setIconName(shape != null ? shape.getAssetName() : null);
        iconSelect = this.lineCell;
        if (iconSelect == null) {
            k.b("lineCell");
        }
        BoundaryLineShape lineShape = getBoundary().getLineShape();
        iconSelect.setIconName(lineShape != null ? lineShape.getAssetName() : null);
        StepNumber stepNumber = this.boundaryWidthCell;
        if (stepNumber == null) {
            k.b("boundaryWidthCell");
        }
        stepNumber.setValue(getBoundary().getWidth());
        ColorSelect colorSelect = this.fillColorCell;
        if (colorSelect == null) {
            k.b("fillColorCell");
        }
        colorSelect.setColor(getBoundary().getFillColor());
        colorSelect = this.borderColorCell;
        if (colorSelect == null) {
            k.b("borderColorCell");
        }
        colorSelect.setColor(getBoundary().getLineColor());
    }

    /** Creates the tab's cells inside the wrapping linear layout. */
    private final class LayoutBuilder extends kotlin.e.b.l implements b_2 {
        LayoutBuilder() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((LinearLayout) o);
            return w.a;
        }

        public final void invoke(LinearLayout receiver) {
            k.b(receiver, "$receiver");
            ViewManager manager = (ViewManager) receiver;
            fillColorCell = NutKt.colorSelect(manager, R.string.fill_color, (a_2) new FillColorClick());
            shapeCell = iconSelect(manager, ShapeType.BOUNDARY, R.string.format_shape);
            lineCell = iconSelect(manager, ShapeType.BOUNDARY_LINE, R.string.format_line_style);
            borderColorCell = NutKt.colorSelect(manager, R.string.border_color, (a_2) new BorderColorClick());
            boundaryWidthCell = NutKt.stepNumber(manager, R.string.border_width, 5, (b_2) new WidthChange());
        }
    }

    /** Opens the color picker for the boundary fill color. */
    private final class FillColorClick extends kotlin.e.b.l implements a_2 {
        FillColorClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            invoke_2();
            return w.a;
        }

        public final void invoke_2() {
            ColorPicker colorPicker = getColorPicker();
            if (colorPicker != null) {
                colorPicker.open(ColorType.BOUNDARY_FILL, getFormatInfo(), R.string.fill_color);
            }
        }
    }

    /** Opens the color picker for the boundary border color. */
    private final class BorderColorClick extends kotlin.e.b.l implements a_2 {
        BorderColorClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            invoke_2();
            return w.a;
        }

        public final void invoke_2() {
            ColorPicker colorPicker = getColorPicker();
            if (colorPicker != null) {
                colorPicker.open(ColorType.BOUNDARY_LINE, getFormatInfo(), R.string.border_color);
            }
        }
    }

    /** Applies a new border width from the step number cell. */
    private final class WidthChange extends kotlin.e.b.l implements b_2 {
        WidthChange() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((String) o);
            return w.a;
        }

        public final void invoke(String it) {
            k.b(it, "it");
            getTriggerAction().invoke("lineWidth", it);
            getBoundary().setWidth(Integer.parseInt(it));
        }
    }
}
