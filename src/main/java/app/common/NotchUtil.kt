/*
 * Reports whether the device has a screen cutout by asking four vendor-specific sources in turn.
 * The sources are hidden classes loaded by reflection, a system property and a package-manager
 * feature flag. The checks short-circuit, so the first true wins, and each reflective probe turns
 * any exception into false, so a missing class simply means no.
 */
package app.common

import android.annotation.SuppressLint
import android.content.Context
import java.lang.reflect.Method
import java.util.Locale

object NotchUtil {


  /**
   * 判断是否有cutout
   */
  @JvmStatic
  fun hasNotch(context: Context): Boolean {
    return hasHuaweiNotch(context) ||
        hasXiaomiNotch(context) ||
        hasOppoNotch(context) ||
        hasVivoNotch(context)
  }

  private fun hasHuaweiNotch(context: Context): Boolean {
    //是否有刘海屏
    return try {
      val mClassLoader = context.classLoader
      val hwNotchSizeUtil = mClassLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
      // The static method is invoked with the class as receiver, which reflection ignores for
      // static calls. A non-Boolean result fails the cast and is caught.
      hwNotchSizeUtil.getMethod("hasNotchInScreen").invoke(hwNotchSizeUtil) as Boolean
    } catch (e: Exception) {
      false
    }
  }

  @SuppressLint("PrivateApi")
  private fun hasXiaomiNotch(context: Context): Boolean {
    return try {
      val mClassLoader = context.classLoader
      val systemProperties = mClassLoader.loadClass("android.os.SystemProperties")
      // The first declared overload named getInt is used. The property counts only when it reads
      // exactly 1, and the default 0 covers its absence.
      val getInt: Method = systemProperties.declaredMethods.find { method ->
        method.name == "getInt"
      } ?: return false
      getInt.invoke(systemProperties, "ro.miui.notch", 0) == 1
    } catch (e: Exception) {
      false
    }
  }

  private fun hasOppoNotch(context: Context): Boolean =
      context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")


  @SuppressLint("PrivateApi")
  private fun hasVivoNotch(context: Context): Boolean {
    //是否有刘海屏
    return try {
      val mClassLoader = context.classLoader
      val ftFeatureClass = mClassLoader.loadClass("android.util.FtFeature")
      val vivoNotch =
          ftFeatureClass.declaredMethods.find { it.name.lowercase(Locale.ENGLISH) == "isfeaturesupport" }
              ?: return false
      vivoNotch.invoke(ftFeatureClass, 0x00000020) as Boolean

    } catch (e1: Exception) {
      false
    }
  }
}
