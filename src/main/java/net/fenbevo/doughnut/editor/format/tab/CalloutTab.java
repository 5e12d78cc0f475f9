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
import net.fenbevo.doughnut.editor.format.data.Callout;
import net.fenbevo.doughnut.editor.format.data.FormatInfo;
import net.fenbevo.doughnut.editor.format.enums.CalloutShape;
import net.fenbevo.doughnut.ui.ColorSelect;
import net.fenbevo.doughnut.ui.IconSelect;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.CustomLayoutPropertiesKt;

@l(a = "\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bB\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\tB\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\nJ\u000e\u0010\u0016\u001a\b\u0012\u0004\u0012\u00020\u00000\u0017H\u0002J\u0010\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u001bH\u0016R\u0014\u0010\u000b\u001a\u00020\f8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u000eR\u000e\u0010\u000f\u001a\u00020\u0010X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082.\u00a2\u0006\u0002\n\0R\u0014\u0010\u0013\u001a\u00020\u0007X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0015\u00a8\u0006\u001c", b = {"Lnet/fenbevo/doughnut/editor/format/tab/CalloutTab;", "Lnet/fenbevo/doughnut/editor/format/tab/FormatAbstractTab;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "(Landroid/content/Context;)V", "callout", "Lnet/fenbevo/doughnut/editor/format/data/Callout;", "getCallout", "()Lnet/fenbevo/doughnut/editor/format/data/Callout;", "fillColorCell", "Lnet/fenbevo/doughnut/ui/ColorSelect;", "shapeCell", "Lnet/fenbevo/doughnut/ui/IconSelect;", "titleId", "getTitleId", "()I", "initLayout", "Lorg/jetbrains/anko/AnkoContext;", "update", "", "formatInfo", "Lnet/fenbevo/doughnut/editor/format/data/FormatInfo;", "FenbeVo_gpRelease"})
public final class CalloutTab extends FormatAbstractTab {
    private HashMap _$_findViewCache;
    ColorSelect fillColorCell;
    IconSelect shapeCell;
    private final int titleId = R.string.format_panel_callout;

    private final Callout getCallout() {
        Callout callout = getNode().getCallout();
        if (callout == null) {
            k.a();
        }
        return callout;
    }

    private final AnkoContext<CalloutTab> initLayout() {
        AnkoContext receiver = AnkoContext.Companion.createDelegate((ViewGroup) this);
        setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
        setClickable(true);
        wrap((ViewManager) receiver, (b_2) new CalloutTab$initLayout$$inlined$apply$lambda$1(this));
        return receiver;
    }

    public CalloutTab(Context context) {
        this(context, (AttributeSet) null);
        k.b(context, "context");
    }

    public CalloutTab(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        k.b(context, "context");
    }

    public CalloutTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        k.b(context, "context");
        initLayout();
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            view = findViewById;
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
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
        CalloutShape shape = getCallout().getShape();
        iconSelect.setIconName(shape != null ? shape.getAssetName() : null);
        ColorSelect colorSelect = this.fillColorCell;
        if (colorSelect == null) {
            k.b("fillColorCell");
        }
        colorSelect.setColor(getCallout().getColor());
    }
}
