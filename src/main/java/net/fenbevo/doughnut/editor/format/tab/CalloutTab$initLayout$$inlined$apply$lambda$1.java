package net.fenbevo.doughnut.editor.format.tab;

import android.view.ViewManager;
import android.widget.LinearLayout;

import kotlin.e.a.a_2;
import kotlin.e.a.b_2;
import kotlin.e.b.k;
import kotlin.l;
import kotlin.w;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.editor.format.enums.ShapeType;
import net.fenbevo.doughnut.ui.NutKt;

@l(a = "\0\u000e\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u0001*\u00020\u0002H\n\u00a2\u0006\u0002\b\u0003\u00a8\u0006\u0004", b = {"<anonymous>", "", "Landroid/widget/LinearLayout;", "invoke", "net/fenbevo/doughnut/editor/format/tab/CalloutTab$initLayout$1$1"})
final class CalloutTab$initLayout$$inlined$apply$lambda$1 extends kotlin.e.b.l implements b_2 {
    final CalloutTab this$0;

    CalloutTab$initLayout$$inlined$apply$lambda$1(CalloutTab tab) {
        super(1);
        this.this$0 = tab;
    }

    public Object invoke(Object o) {
        invoke((LinearLayout) o);
        return w.a;
    }

    // Builds the fill color and shape cells inside the tab's layout
    public final void invoke(LinearLayout $receiver) {
        k.b($receiver, "$receiver");
        ViewManager manager = (ViewManager) $receiver;
        this.this$0.fillColorCell = NutKt.colorSelect(manager, R.string.fill_color, (a_2) new CalloutTab$initLayout$$inlined$apply$lambda$1$1(this));
        this.this$0.shapeCell = this.this$0.iconSelect(manager, ShapeType.CALLOUT, R.string.format_shape);
    }
}
