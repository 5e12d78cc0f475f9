package net.fenbevo.doughnut.editor.format.tab;

import kotlin.e.a.a_2;
import kotlin.l;
import kotlin.w;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.editor.format.enums.ColorType;
import net.fenbevo.doughnut.editor.format.sub.ColorPicker;

@l(a = "\u0000\n\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\u0010\u0000\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002\u00a8\u0006\u0003", b = {"<anonymous>", "", "invoke", "net/fenbevo/doughnut/editor/format/tab/SummaryTab$initLayout$1$1$3"})
final class SummaryTab$initLayout$$inlined$apply$lambda$1$3 extends kotlin.e.b.l implements a_2 {
    final SummaryTab$initLayout$$inlined$apply$lambda$1 this$0;

    SummaryTab$initLayout$$inlined$apply$lambda$1$3(SummaryTab$initLayout$$inlined$apply$lambda$1 outer) {
        super(0);
        this$0 = outer;
    }

    public Object invoke() {
        invoke_2();
        return w.a;
    }

    // Opens the color picker for the topic fill
    public final void invoke_2() {
        ColorPicker colorPicker = this$0.this$0.getColorPicker();
        if (colorPicker != null) {
            colorPicker.open(ColorType.TOPIC_FILL, this$0.this$0.getFormatInfo(), R.string.fill_color);
        }
    }
}
