package net.fenbevo.doughnut.editor.format.tab;

import kotlin.e.a.b_2;
import kotlin.l;
import kotlin.w;

@l(a = "\u0000\u0010\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004\u00a8\u0006\u0005", b = {"<anonymous>", "", "it", "", "invoke", "net/fenbevo/doughnut/editor/format/tab/SummaryTab$initLayout$1$1$5"})
final class SummaryTab$initLayout$$inlined$apply$lambda$1$5 extends kotlin.e.b.l implements b_2 {
    final SummaryTab$initLayout$$inlined$apply$lambda$1 this$0;

    SummaryTab$initLayout$$inlined$apply$lambda$1$5(SummaryTab$initLayout$$inlined$apply$lambda$1 outer) {
        super(1);
        this$0 = outer;
    }

    public Object invoke(Object o) {
        invoke((String) o);
        return w.a;
    }

    // Sends the new topic border width and stores it locally
    public final void invoke(String it) {
        this$0.this$0.getTriggerAction().invoke("borderWidth", it);
        this$0.this$0.getTopic().setWidth(Integer.parseInt(it));
    }
}
