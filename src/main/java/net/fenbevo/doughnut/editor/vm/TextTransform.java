package net.fenbevo.doughnut.editor.vm;

import kotlin.Metadata;

@Metadata(
        d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0011\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u0019\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00040\n\u00a2\u0006\n\n\u0002\u0010\r\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u000e",
        d2 = {"Lnet/fenbevo/doughnut/editor/vm/TextTransform;", "Lnet/fenbevo/doughnut/editor/vm/OpenableVm;", "()V", "current", "Lnet/fenbevo/doughnut/editor/model/enums/TextTransform;", "getCurrent", "()Lnet/fenbevo/doughnut/editor/model/enums/TextTransform;", "setCurrent", "(Lnet/fenbevo/doughnut/editor/model/enums/TextTransform;)V", "transforms", "", "getTransforms", "()[Lnet/fenbevo/doughnut/editor/model/enums/TextTransform;", "[Lnet/fenbevo/doughnut/editor/model/enums/TextTransform;", "FenbeVo_gpRelease"},
        mv = {1, 1, 15}
)
public final class TextTransform extends OpenableVm {
   private final net.fenbevo.doughnut.editor.model.enums.TextTransform[] transforms = net.fenbevo.doughnut.editor.model.enums.TextTransform.values();
   private net.fenbevo.doughnut.editor.model.enums.TextTransform current;

   public final net.fenbevo.doughnut.editor.model.enums.TextTransform[] getTransforms() {
      return this.transforms;
   }

   public final net.fenbevo.doughnut.editor.model.enums.TextTransform getCurrent() {
      return this.current;
   }

   public final void setCurrent(net.fenbevo.doughnut.editor.model.enums.TextTransform current) {
      this.current = current;
   }

   public TextTransform() {
      this.current = net.fenbevo.doughnut.editor.model.enums.TextTransform.CAPITALIZE;
   }
}
