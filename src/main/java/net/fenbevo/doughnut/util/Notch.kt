/*
 * Detects a display cutout through four vendor checks tried in a fixed order, and the first
 * positive answer wins. Three of them use reflection on classes that may be absent. Any exception
 * there is printed and counted as no notch.
 */
package net.fenbevo.doughnut.util

import android.annotation.SuppressLint
import android.content.Context

import java.util.Locale

fun Context.hasNotch(): Boolean {
    if (hasNotchInHuawei(this)) {
        return true
    }
    if (hasNotchInXiaomi(this)) {
        return true
    }
    if (hasNotchInOppo(this)) {
        return true
    }
    if (hasNotchInVivo(this)) {
        return true
    }
    return false
}

@SuppressLint("PrivateApi")
private fun hasNotchInVivo(context: Context): Boolean {
    // Matches the method name case-insensitively and calls it as a static method with a fixed
    // feature flag.
    return try {
        val ftFeature =
            context.classLoader
                .loadClass("android.util.FtFeature")
        val ftMethod =
            ftFeature.declaredMethods
                .firstOrNull { it.name.toLowerCase(Locale.ENGLISH) == "isfeaturesupport" }
        if (ftMethod != null) {
            ftMethod.invoke(ftFeature, 0x00000020) as Boolean
        } else {
            false
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

@SuppressLint("PrivateApi")
private fun hasNotchInXiaomi(context: Context): Boolean {
    try {
        val systemProperties =
            context.classLoader
                .loadClass("android.os.SystemProperties")
        val method =
            systemProperties.declaredMethods
                .firstOrNull { it.name == "getInt" }
        if (method != null) {
            // Reads the integer property with a default of 0, so only a value of exactly 1 counts.
            return method.invoke(systemProperties, "ro.miui.notch", 0) ==
                1
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

private fun hasNotchInHuawei(context: Context): Boolean {
    try {
        val hwNotchSizeUtilClass =
            context.classLoader
                .loadClass("com.huawei.android.util.HwNotchSizeUtil")
        // A public method with no arguments, called with the class as receiver.
        val method = hwNotchSizeUtilClass.getMethod("hasNotchInScreen")
        return method.invoke(hwNotchSizeUtilClass) as Boolean
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

private fun hasNotchInOppo(context: Context): Boolean {
    // A plain feature query without reflection, so nothing is caught here.
    return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
}
