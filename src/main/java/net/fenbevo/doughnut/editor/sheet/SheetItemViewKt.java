package net.fenbevo.doughnut.editor.sheet;

import android.view.View;
import android.view.ViewManager;

import g.h0.c.l;
import g.h0.d.j_2;
import g.m;
import g.z;

import i.b.a.v0.a_2;

@m(d1 = {"\u0000\u001a\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0000\u001a#\u0010\u0000\u001a\u00020\u0001*\u00020\u00022\u0017\u0010\u0003\u001a\u0013\u0012\u0004\u0012\u00020\u0001\u0012\u0004\u0012\u00020\u00050\u0004\u00a2\u0006\u0002\b\u0006\u00a8\u0006\u0007"}, d2 = {"sheetItem", "Lnet/fenbevo/doughnut/editor/sheet/SheetItemView;", "Landroid/view/ViewManager;", "init", "Lkotlin/Function1;", "", "Lkotlin/ExtensionFunctionType;", "FenbeVo_gpRelease"}, mv = {1, 1, 15})
public final class SheetItemViewKt {
    // Creates a SheetItemView in the parent's context, applies init to it and adds it to the parent.
    public static final net.fenbevo.doughnut.editor.sheet.SheetItemView sheetItem(
    android.view.ViewManager $receiver,
    g.h0.c.l<? super net.fenbevo.doughnut.editor.sheet.SheetItemView, g.z> init) {
        j_2.b($receiver, "$this$sheetItem");
        j_2.b(init, "init");
        a_2 internals = a_2.a;
        View view = a_2.a(internals.a(internals.a($receiver), 0), SheetItemView.class);
        ((l) init).invoke(view);
        a_2.a.a($receiver, view);
        return (SheetItemView) view;
    }
}
