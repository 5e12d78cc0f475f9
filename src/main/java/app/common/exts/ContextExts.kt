/*
 * Context helpers that launch links through intents, convert density-independent sizes to pixels,
 * look up strings by tag and open the store listing for the current package.
 */
package app.common.exts

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.common.getStringId

fun Context.tryOpenUrl(url: String): Boolean {
    return try {
        // Parsing with URI_INTENT_SCHEME lets intent: URIs as well as plain links be launched;
        // only a missing handler is caught, giving false.
        startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
        true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        false
    }
}

fun Context.dpToPx(dp: Float): Float {
    return dp * this.resources.displayMetrics.density
}

@Suppress("unused")
fun Context.dpToPxInt(px: Int): Int {
    return (this.resources.displayMetrics.density * px).toInt()
}

@Suppress("unused")
fun Context.getStringByTag(resTag: String): String {
    return this.getString(getStringId(resTag))
}

@Suppress("unused")
fun Context.getStringByTagWithSuffix(resTag: String, suffix: String): String {
    return this.getString(getStringId(resTag), suffix)
}

fun Context.rateApp() {
    val appPackageName = packageName
    val link = "https://play.google.com/store/apps/details?id=$appPackageName"
    // The || short-circuits, so the web page is tried only when nothing handles the market: link.
    tryOpenUrl("market://details?id=$appPackageName") || tryOpenUrl(link)
}
