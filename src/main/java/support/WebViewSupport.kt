package support

import android.webkit.WebView

/** The web view's current scale (density included). */
@Suppress("DEPRECATION")
fun WebView.currentScale(): Float = scale
