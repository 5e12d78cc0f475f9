package net.fenbevo.doughnut.editor.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import net.fenbevo.doughnut.editor.states.AddingRelationship;
import net.fenbevo.doughnut.editor.states.BeforeFirstRender;
import net.fenbevo.doughnut.editor.states.EditingLabel;
import net.fenbevo.doughnut.editor.states.EditingLink;
import net.fenbevo.doughnut.editor.states.EditingTitle;
import net.fenbevo.doughnut.editor.states.Normal;
import net.fenbevo.doughnut.editor.states.ShowingFormatPanel;
import net.fenbevo.doughnut.editor.states.ShowingInsertPanel;
import net.fenbevo.doughnut.editor.states.ShowingNotePanel;
import net.fenbevo.doughnut.editor.states.ShowingPreview;
import net.fenbevo.doughnut.editor.states.ShowingSharePanel;
import net.fenbevo.doughnut.editor.states.ShowingSheet;
import net.fenbevo.doughnut.editor.states.ShowingSheetAddDialog;
import net.fenbevo.doughnut.editor.states.ShowingSheetDeleteDialog;
import net.fenbevo.doughnut.editor.states.ShowingSheetPopupMenu;
import net.fenbevo.doughnut.editor.states.ShowingSheetRenameDialog;
import net.fenbevo.doughnut.editor.states.SwitchingSheet;
import net.fenbevo.doughnut.editor.states.UIState;
import net.fenbevo.doughnut.util.LogUtil;

@Metadata(
        d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0016\u001a\u00020\u00042\u0006\u0010\u0017\u001a\u00020\bJ\u000e\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u0012\u001a\u00020\bJ\u0006\u0010\u001a\u001a\u00020\u0019R\u0011\u0010\u0003\u001a\u00020\u00048F\u00a2\u0006\u0006\u001a\u0004\b\u0005\u0010\u0006R\u001a\u0010\u0007\u001a\u00020\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u0011\u0010\r\u001a\u00020\u00048F\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u0006R\u0011\u0010\u000e\u001a\u00020\u00048F\u00a2\u0006\u0006\u001a\u0004\b\u000f\u0010\u0006R\u0011\u0010\u0010\u001a\u00020\u00048F\u00a2\u0006\u0006\u001a\u0004\b\u0011\u0010\u0006R\u0017\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\b0\u0013\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0015\u00a8\u0006\u001b",
        d2 = {"Lnet/fenbevo/doughnut/editor/vm/UIStates;", "Landroid/arch/lifecycle/ViewModel;", "()V", "canHideNavbar", "", "getCanHideNavbar", "()Z", "current", "Lnet/fenbevo/doughnut/editor/states/UIState;", "getCurrent", "()Lnet/fenbevo/doughnut/editor/states/UIState;", "setCurrent", "(Lnet/fenbevo/doughnut/editor/states/UIState;)V", "isTextEditShown", "needToNormalWhenBackPressed", "getNeedToNormalWhenBackPressed", "needToNormalWhenTappedBlank", "getNeedToNormalWhenTappedBlank", "next", "Landroid/arch/lifecycle/MutableLiveData;", "getNext", "()Landroid/arch/lifecycle/MutableLiveData;", "isSheetSubState", "state", "switchTo", "", "switchToNormal", "FenbeVo_gpRelease"},
        mv = {1, 1, 15}
)
public final class UIStates extends ViewModel {
   private UIState current;
   private final MutableLiveData<UIState> next;

   public final UIState getCurrent() {
      return this.current;
   }

   public final void setCurrent(UIState current) {
      this.current = current;
   }

   public final MutableLiveData<UIState> getNext() {
      return this.next;
   }

   // Publishes the requested state unless it is of the same class as the current one
   public final void switchTo(UIState next) {
      if (!Intrinsics.areEqual(this.current.getClass(), next.getClass())) {
         LogUtil.Companion.getLogger("UIState").info(this.current.getClass().getSimpleName() + " -> " + next.getClass().getSimpleName() + " ");
         this.next.b(next);
      }
   }

   public final void switchToNormal() {
      if (!(this.current instanceof Normal)) {
         this.switchTo(new Normal());
      }

   }

   public final boolean isSheetSubState(UIState state) {
      return state instanceof ShowingSheetPopupMenu || state instanceof ShowingSheetRenameDialog || state instanceof ShowingSheetAddDialog || state instanceof SwitchingSheet || state instanceof ShowingSheet || state instanceof ShowingSheetDeleteDialog;
   }

   public final boolean getNeedToNormalWhenTappedBlank() {
      boolean result;
      decide: {
         if (!this.isTextEditShown()) {
            KClass<?> currentClass = Reflection.a(this.current.getClass());
            if (!Intrinsics.areEqual(currentClass, Reflection.a(ShowingNotePanel.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingFormatPanel.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingSheet.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingInsertPanel.class))) {
               result = false;
               break decide;
            }
         }

         result = true;
      }

      return result;
   }

   public final boolean getNeedToNormalWhenBackPressed() {
      boolean result;
      decide: {
         if (!this.isTextEditShown()) {
            KClass<?> currentClass = Reflection.a(this.current.getClass());
            if (!Intrinsics.areEqual(currentClass, Reflection.a(ShowingNotePanel.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(AddingRelationship.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingFormatPanel.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingSheet.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingSharePanel.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingPreview.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingInsertPanel.class))) {
               result = false;
               break decide;
            }
         }

         result = true;
      }

      return result;
   }

   public final boolean getCanHideNavbar() {
      KClass<?> currentClass = Reflection.a(this.current.getClass());
      return !Intrinsics.areEqual(currentClass, Reflection.a(ShowingInsertPanel.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingFormatPanel.class)) && !Intrinsics.areEqual(currentClass, Reflection.a(ShowingSheet.class));
   }

   public final boolean isTextEditShown() {
      KClass<?> currentClass = Reflection.a(this.current.getClass());
      return Intrinsics.areEqual(currentClass, Reflection.a(EditingLabel.class)) || Intrinsics.areEqual(currentClass, Reflection.a(EditingLink.class)) || Intrinsics.areEqual(currentClass, Reflection.a(EditingTitle.class));
   }

   public UIStates() {
      this.current = new BeforeFirstRender();
      MutableLiveData<UIState> liveData = new MutableLiveData<>();
      liveData.b(this.current);
      this.next = liveData;
   }
}
