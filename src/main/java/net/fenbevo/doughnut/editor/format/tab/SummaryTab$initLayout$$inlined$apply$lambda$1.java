package net.fenbevo.doughnut.editor.format.tab;

import android.view.ViewManager;
import android.widget.LinearLayout;

import kotlin.e.a.a_2;
import kotlin.e.a.b_2;
import kotlin.l;
import kotlin.w;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.editor.format.enums.ShapeType;
import net.fenbevo.doughnut.ui.NutKt;

@l(a = "\u0000\u000e\n\u0000\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0000\u001a\u00020\u0001*\u00020\u0002H\n\u00a2\u0006\u0002\b\u0003\u00a8\u0006\u0004", b = {"<anonymous>", "", "Landroid/widget/LinearLayout;", "invoke", "net/fenbevo/doughnut/editor/format/tab/SummaryTab$initLayout$1$1"})
final class SummaryTab$initLayout$$inlined$apply$lambda$1 extends kotlin.e.b.l implements b_2 {
    final SummaryTab this$0;

    SummaryTab$initLayout$$inlined$apply$lambda$1(SummaryTab tab) {
        super(1);
        this$0 = tab;
    }

    public Object invoke(Object o) {
        invoke((LinearLayout) o);
        return w.a;
    }

    // Creates the cells of the tab in display order
    public final void invoke(LinearLayout $receiver) {
        ViewManager manager = (ViewManager) $receiver;
        this$0.shapeCell = this$0.iconSelect(manager, ShapeType.SUMMARY, R.string.summary_shape);
        this$0.lineColorCell = NutKt.colorSelect(manager, R.string.line_color,
                (a_2) new SummaryTab$initLayout$$inlined$apply$lambda$1$1(this));
        this$0.lineWidthCell = NutKt.stepNumber(manager, R.string.line_width, 5,
                (b_2) new SummaryTab$initLayout$$inlined$apply$lambda$1$2(this));
        this$0.fillColorCell = NutKt.colorSelect(manager, R.string.fill_color,
                (a_2) new SummaryTab$initLayout$$inlined$apply$lambda$1$3(this));
        this$0.topicShapeCell = this$0.iconSelect(manager, ShapeType.TOPIC, R.string.topic_shape);
        this$0.borderColorCell = NutKt.colorSelect(manager, R.string.border_color,
                (a_2) new SummaryTab$initLayout$$inlined$apply$lambda$1$4(this));
        this$0.borderWidthCell = NutKt.stepNumber(manager, R.string.border_width,
                (b_2) new SummaryTab$initLayout$$inlined$apply$lambda$1$5(this));
    }
}
