package net.fenbevo.doughnut.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.Sdk25ServicesKt;

@Metadata(
        d1 = {"\u0000\u001e\n\u0000\n\u0002\u0010\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0006\"\u0015\u0010\u0000\u001a\u00020\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0003\u0010\u0004\"\u0015\u0010\u0000\u001a\u00020\u0001*\u00020\u00058F\u00a2\u0006\u0006\u001a\u0004\b\u0003\u0010\u0006\"\u0015\u0010\u0007\u001a\u00020\b*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\t\u0010\n\"\u0015\u0010\u0007\u001a\u00020\b*\u00020\u00058F\u00a2\u0006\u0006\u001a\u0004\b\t\u0010\u000b\"\u0015\u0010\f\u001a\u00020\b*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\n\"\u0015\u0010\f\u001a\u00020\b*\u00020\u00058F\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u000b\u00a8\u0006\u000e"},
        d2 = {"density", "", "Landroid/content/Context;", "getDensity", "(Landroid/content/Context;)F", "Landroid/view/View;", "(Landroid/view/View;)F", "screenHeight", "", "getScreenHeight", "(Landroid/content/Context;)I", "(Landroid/view/View;)I", "screenWidth", "getScreenWidth", "FenbeVo_gpRelease"}
)
public final class ScreenUtilKt {
   public static final int getScreenHeight(Context $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      int result;
      Point point = new Point();
      Sdk25ServicesKt.getWindowManager($receiver).getDefaultDisplay().getSize(point);
      Display display = Sdk25ServicesKt.getWindowManager($receiver).getDefaultDisplay();
      Intrinsics.checkExpressionValueIsNotNull(display, "windowManager.defaultDisplay");
      // Rotations 1 and 3 are landscape, where the height is the shorter side.
      switch(display.getRotation()) {
         case 1:
         case 3:
            result = Math.min(point.x, point.y);
            break;
         default:
            result = Math.max(point.x, point.y);
      }

      return result;
   }

   public static final int getScreenHeight(View $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      Context context = $receiver.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "context");
      return getScreenHeight(context);
   }

   public static final int getScreenWidth(Context $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      int result;
      Point point = new Point();
      Sdk25ServicesKt.getWindowManager($receiver).getDefaultDisplay().getSize(point);
      Display display = Sdk25ServicesKt.getWindowManager($receiver).getDefaultDisplay();
      Intrinsics.checkExpressionValueIsNotNull(display, "windowManager.defaultDisplay");
      // Rotations 1 and 3 are landscape, where the width is the longer side.
      switch(display.getRotation()) {
         case 1:
         case 3:
            result = Math.max(point.x, point.y);
            break;
         default:
            result = Math.min(point.x, point.y);
      }

      return result;
   }

   public static final int getScreenWidth(View $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      Context context = $receiver.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "context");
      return getScreenWidth(context);
   }

   public static final float getDensity(Context $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      DisplayMetrics metrics = new DisplayMetrics();
      Sdk25ServicesKt.getWindowManager($receiver).getDefaultDisplay().getMetrics(metrics);
      return metrics.density;
   }

   public static final float getDensity(View $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      Context context = $receiver.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "context");
      return getDensity(context);
   }
}
