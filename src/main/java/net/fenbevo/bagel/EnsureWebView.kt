package net.fenbevo.bagel

import android.content.Context
import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Makes one web view (and destroys it) so that the editor page's first one starts fast. */
suspend fun ensureFlogoWebView(context: Context) = withContext(Dispatchers.Main) {
    WebView(context).destroy()
}
