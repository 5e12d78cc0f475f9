package extensions

import androidx.webkit.WebViewAssetLoader
import app.base.AppContext
import app.common.exts.getDisplayName
import java.io.File

/** The asset loader of the editor's pages (https://appassets.androidplatform.net): the app's assets at "/", plus the handlers block adds. */
fun buildWebViewAssetLoader(block: WebViewAssetLoader.Builder.() -> Unit): WebViewAssetLoader =
    WebViewAssetLoader.Builder().apply(block)
        .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(AppContext.get()))
        .build()

/** Serves the files of dir (in the app's own storage) under path. */
fun WebViewAssetLoader.Builder.addDirectoryPathHandler(path: String, dir: File): WebViewAssetLoader.Builder =
    addPathHandler(path, WebViewAssetLoader.InternalStoragePathHandler(AppContext.get(), dir.apply { mkdirs() }))

/** The string escaped to sit inside a single- or double-quoted JavaScript string. */
fun String.escapeForJs(): String = buildString {
    for (c in this@escapeForJs) when (c) {
        '\\' -> append("\\\\")
        '\'' -> append("\\'")
        '"' -> append("\\\"")
        '\n' -> append("\\n")
        '\r' -> append("\\r")
        '\u2028' -> append("\\u2028")
        '\u2029' -> append("\\u2029")
        else -> append(c)
    }
}

/** The string as a single-quoted JavaScript string literal. */
fun quoteForJs(s: String): String = "'${s.escapeForJs()}'"

/** The name the uri's provider shows. */
fun android.net.Uri.fileName(): String = getDisplayName()

/** The extension of the name the uri's provider shows ("" when it has none). */
fun android.net.Uri.fileExtension(): String = fileName().substringAfterLast('.', "")

/** Loads a page of the app's assets through the asset loader's address. */
fun android.webkit.WebView.loadAppAsset(path: String) = loadUrl("https://appassets.androidplatform.net/$path")

/** The asset path of a packaged template or thumbnail. */
fun String.toAssetPath(): String = "snowdance/templates/$this"

/** The address the page loads a packaged file from (the asset loader's). */
fun String.toUrl(): String = "https://appassets.androidplatform.net/$this"
