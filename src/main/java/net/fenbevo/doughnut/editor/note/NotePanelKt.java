package net.fenbevo.doughnut.editor.note;

import android.app.Activity;
import android.view.ViewGroup;

import editor.EditorLayout;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.annotations.NotNull;

@Metadata(
        d1 = {"\u0000\u001a\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0000\u001a#\u0010\u0000\u001a\u00020\u0001*\u00020\u00022\u0017\u0010\u0003\u001a\u0013\u0012\u0004\u0012\u00020\u0001\u0012\u0004\u0012\u00020\u00050\u0004\u00a2\u0006\u0002\b\u0006\u00a8\u0006\u0007"},
        d2 = {"notePanel", "Lnet/fenbevo/doughnut/editor/note/NotePanel;", "Landroid/app/Activity;", "init", "Lkotlin/Function1;", "", "Lkotlin/ExtensionFunctionType;", "FenbeVo_gpRelease"}
)
public final class NotePanelKt {
   @NotNull
   public static final EditorLayout notePanel(@NotNull Activity $receiver, @NotNull Function1<? super EditorLayout, Unit> init) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      Intrinsics.checkParameterIsNotNull(init, "init");
      EditorLayout view = new EditorLayout($receiver);
      init.invoke(view);
      $receiver.addContentView(view, new ViewGroup.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
      return view;
   }
}
