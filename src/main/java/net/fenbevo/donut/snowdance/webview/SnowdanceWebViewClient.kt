/*
 * Serves the editor's WebView by intercepting resource requests and wiring the page to the view
 * models. Paths under xap go to XapManager, and other paths go to a WebViewAssetLoader or to
 * bundled assets; failures become 404 or 500 responses. On the first finished page load it
 * registers observers that push document data into the page, forward queued JS calls and combine
 * scroll and scale into debounced updates. The isLoaded flag on the view keeps that setup from
 * running again on reloads. Scale changes caused by an orientation switch are reversed, and render
 * crashes are reported with heap figures.
 */
package net.fenbevo.donut.snowdance.webview

import android.app.Activity
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.webkit.WebViewAssetLoader
import com.google.gson.Gson
import extensions.addDirectoryPathHandler
import extensions.buildWebViewAssetLoader
import extensions.escapeForJs
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Logger
import net.fenbevo.donut.common.utils.PreferenceStore
import net.fenbevo.donut.common.utils.Report
import net.fenbevo.donut.document.model.SourceData
import net.fenbevo.donut.snowdance.repository.SnowbirdRepository
import net.fenbevo.donut.snowdance.uistatus.ShowingInvalidFileScreen
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.XapManager
import params.paramOf
import mimetype.contentTypeOf as mimeTypeOf
import net.fenbevo.donut.common.utils.PreferenceKeys
import support.currentScale

class SnowdanceWebViewClient(private val webView: SnowdanceWebView) : WebViewClient() {
    /**
     * These shared responses are returned by shouldInterceptRequest: 404 for
     * FileNotFoundException, and 500 for other IO or runtime failures.
     */
    private val notFoundResponse = WebResourceResponse("text/html", null, 404, "Not Found", null, null)
    private val errorResponse = WebResourceResponse("text/html", null, 500, "Internal Error", null, null)

    /**
     * Lazy, so the loader is built on the first intercepted request and reads
     * documentVm.rawFileDir at that moment.
     */
    private val assetLoader by lazy { createAssetLoader(webView) }

    /**
     * createdAt and memoryAfterLoad are only used to build the crash report in
     * onRenderProcessGone.
     */
    private val createdAt = System.currentTimeMillis()
    private var memoryAfterLoad = 0L
    private var sourceLoaded = false
    /**
     * True while an orientation-caused zoom is being undone, so onScaleChanged does not try to
     * undo that zoom as well.
     */
    private var zooming = false

    private fun createAssetLoader(webView: SnowdanceWebView): WebViewAssetLoader {
        return buildWebViewAssetLoader {
            addDirectoryPathHandler("/document_raw/", webView.documentVm.rawFileDir)
            addDirectoryPathHandler("/illustrations/", SnowbirdRepository.illustrationsCacheDir)
        }
    }

    private fun availableMemoryMb(): Long {
        val runtime = Runtime.getRuntime()
        // Used heap is total minus free, and the result is max minus used. For example, max 512,
        // total 200 and free 50 give 512 - 150 = 362 MB.
        val allocatedMemMb = bytesToMb(runtime.totalMemory() - runtime.freeMemory())
        val maxMemMb = bytesToMb(runtime.maxMemory())
        return maxMemMb - allocatedMemMb
    }

    /**
     * Integer division truncates, so 1.5 MB of bytes gives 1.
     */
    private fun bytesToMb(bytes: Long): Long = bytes / 1024 / 1024

    private fun documentRawUrl(name: String): String {
        return "http://appassets.androidplatform.net/document_raw/$name"
    }

    private fun themeParams(): String = "themes: {skeleton: '${DocumentViewModel.getSkeleton()}', color: '${DocumentViewModel.getColorTheme()}'}"

    /**
     * Returns null when nothing matches, which lets WebView load the URL itself. For paths ending
     * in .js, the loader's response has its MIME type forced to JavaScript.
     */
    private fun handleAssetRequest(uri: Uri): WebResourceResponse? {
        val path = uri.path ?: return null
        assetLoader.shouldInterceptRequest(uri)?.let { response ->
            if (path.endsWith(".js")) {
                response.setMimeType("application/javascript")
            }
            return response
        }
        // Opens the asset path without its leading slash, so "/snowbird/a.js" reads
        // "snowbird/a.js". A missing asset throws FileNotFoundException, which becomes a 404.
        if (path.startsWith("/snowbird/")) {
            return WebResourceResponse(
                mimeTypeOf(path),
                null,
                webView.context.assets.open(path.substring(1))
            )
        }
        return null
    }

    private fun handleXapRequest(xapResourceUrl: String): WebResourceResponse {
        // The thrown RuntimeException is caught in shouldInterceptRequest and turned into the 500
        // response.
        if (webView.scope.closed) {
            val error = IllegalStateException("Scope is closed, ignore xap request: $xapResourceUrl")
            ErrorReporter.report(error)
            throw RuntimeException("Scope is closed, ignore xap request: $xapResourceUrl")
        }
        val xapManager = webView.scope.get<XapManager>()
        return WebResourceResponse(
            mimeTypeOf(xapResourceUrl), null, runBlocking {
                xapManager.loadResourceStream(xapResourceUrl)
            }
        )
    }

    /**
     * Pending markdown takes precedence over sheet data. A true result tells onSourceLoaded to
     * stop there.
     */
    private fun importMarkdownIfPending(): Boolean {
        webView.documentVm.markdownToImport?.let {
            webView.vm.callJs(
                "ImportMarkdown",
                "{markdown: '${it.escapeForJs()}', ${themeParams()}}"
            )
            return true
        }
        return false
    }

    private fun startScrollMonitor() {
        // Runs in the lifecycle owner's scope. Each scroll change is paired with the latest scale,
        // and debounce(6) passes on only the last value of a burst that is quieter than 6 ms.
        webView.lifecycleOwner.lifecycleScope.launch {
            webView.scrollChangedFlow.combine(
                snapshotFlow { webView.vm.scale }
            ) { scrollChange, scale ->
                webView.toScaleAndPoint(scrollChange, scale)
            }.debounce(6).collect { scaleAndPoint ->
                webView.onScaleAndPointChanged(scaleAndPoint)
            }
        }
    }

    private fun observeSourceData() {
        webView.documentVm.sourceData.observe(webView.lifecycleOwner) {
            onSourceLoaded(it)
        }
    }

    /**
     * Takes one of three paths: import pending markdown, send Init when sheets exist, or otherwise
     * import the raw document file.
     */
    private fun onSourceLoaded(sourceData: SourceData) {
        sourceLoaded = true
        if (importMarkdownIfPending()) return
        var sheets: List<String>? = null
        val gson = Gson()
        sourceData.sheets?.let {
            sheets = it.map { gson.toJson(it).escapeForJs() }
        }
        // A null metadata value, or one that is empty after escaping, falls back to the default
        // JSON that carries dataStructureVersion 2.
        val metadata = sourceData.metadata?.escapeForJs()?.let {
            when {
                it.isEmpty() -> "{\"dataStructureVersion\":\"2\"}"
                else -> it
            }
        } ?: "{\"dataStructureVersion\":\"2\"}"
        sheets?.let {
            webView.vm.callJs(
                "Init",
                "{sheets: '$it', " +
                        "metadata: '$metadata', " +
                        "isCreating: ${webView.documentVm.isCreating}, " +
                        "isCreatingDefault: ${webView.documentVm.isCreatingDefault}, " +
                        themeParams() + "}"
            )
        } ?: run {
            Report.EDITOR_XML.track()
            // The password is passed only for encrypted documents. Otherwise it is null, and
            // importFenbevo8 emits a bare JS null.
            val pwd = webView.documentVm.password.pwd.takeIf { webView.documentVm.isEncrypted() }
            webView.documentVm.useRawDocument { importFenbevo8(pwd, it) }
        }
    }

    private fun importFenbevo8(password: String?, filename: String) {
        var fenbevoUrl = documentRawUrl(filename)

        // encode the file name part of the URL
        val parentUrl = fenbevoUrl.substringBeforeLast("/")
        // Only the file name is encoded, so the path separators stay intact. For example, "my
        // map.fenbevo" becomes "my%20map.fenbevo".
        val needEncodeUrl = fenbevoUrl.substringAfterLast("/")
        fenbevoUrl = "$parentUrl/${Uri.encode(needEncodeUrl)}"

        // Escaping comes after URL encoding so the URL can sit inside the single-quoted JS string.
        fenbevoUrl = fenbevoUrl.escapeForJs()
        val pwd = password?.let { "'${it.escapeForJs()}'" } ?: "null"
        webView.vm.callJs("ImportXmind8", "{url: '$fenbevoUrl',password: $pwd}")
    }

    private fun observeInit() {
        // Each signal reloads the page. The next onPageFinished skips setup because isLoaded is
        // already true.
        webView.vm.reloadSignal.observe(webView.lifecycleOwner) {
            webView.reload()
        }
    }

    private fun observeJsCalls() = webView.vm.jsCalls.observe(webView.lifecycleOwner, ::dispatchJsCall)

    /**
     * Each queued call runs toSnowdance in the page. While the invalid-file screen is shown, only
     * the three excluded keys get through, and other calls are only logged.
     */
    private fun dispatchJsCall(jsCall: Pair<String, String>) {
        val (key, value) = jsCall
        val excludeKeys = arrayOf(
            "SyncSubscriptionState",
            "RepairDocument",
            "SyncClipboard"
        )
        val editorVm = webView.scope.get<EditorViewModel>()
        if (editorVm.uiStatus is ShowingInvalidFileScreen && !excludeKeys.contains(key)) {
            webView.logger.debug("Call toSnowdance('$key', $value) when ShowingInvalidFileScreen")
        } else {
            // The key is quoted, while the value is inserted unquoted as a JS expression.
            webView.evaluateJavascript("javascript:toSnowdance('$key', $value)") { }
        }
    }

    override fun onLoadResource(view: WebView, url: String?) {
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView, path: String?) {
        super.onPageFinished(view, path)
        webView.logger.info("Finished to load url.")
        // Runs on every page finish, reloads included, before the isLoaded check.
        webView.vm.setScale(webView.currentScale())
        memoryAfterLoad = availableMemoryMb()

        (webView.context as Activity).intent.getStringExtra("collaborationParam")?.let {
            webView.scope.get<EditorViewModel>().exec(NoResAction.InitCollaboration, paramOf(it, false))
        }

        // Observers and monitors are registered once. Running this block on a reload would
        // register them a second time.
        if (webView.isLoaded) return

        observeInit()
        observeJsCalls()

        observeSourceData()
        startScrollMonitor()

        webView.observeSharing()
        webView.observeZoom()
        webView.handleFlingEnd()

        setShouldShowGuideline()

        webView.isLoaded = true
    }

    private fun setShouldShowGuideline() {
        val (key, default) = PreferenceKeys.shouldShowGuideline
        // Blocks until the first preference snapshot arrives. A read failure is logged and the
        // default is used instead.
        val show = runBlocking {
            val result = runCatching {
                PreferenceStore.data().first()[key] ?: default
            }
            result.exceptionOrNull()?.let { e ->
                Logger.of("Preference").error("Failed to get ${key.name}", e)
            }
            result.getOrDefault(default)
        }
        webView.vm.callJs("SetShouldShowGuideline", "{ show:$show }")
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // Elapsed time since this client was created; for example, 90000 ms prints as 1m 30s.
        val since = (System.currentTimeMillis() - createdAt).toDuration(DurationUnit.MILLISECONDS)
        ErrorReporter.report(RuntimeException(), "WebView crashed after ${since}, avail heap size after loaded: ${memoryAfterLoad}.Mb, current avail heap size: ${availableMemoryMb()}.Mb")
        return super.onRenderProcessGone(view, detail)
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        super.onScaleChanged(view, oldScale, newScale)
        // While the orientation is changing, a scale change is undone by zooming by
        // oldScale/newScale, so 1.0 to 1.5 zooms by about 0.667. The zooming flag stays set for
        // 100 ms, so the change caused by that zoom takes the else branch and is only recorded.
        if (webView.scope.get<EditorViewModel>().isOrientationChanging && !zooming) {
            webView.logger.debug("Restore zoom changes caused by switching orientation $newScale -> $oldScale")
            webView.vm.viewModelScope.launch {
                zooming = true
                webView.zoomBy(oldScale / newScale)
                delay(100)
                zooming = false
            }
        } else {
            webView.vm.setScale(newScale)
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val uri = request.url ?: return null
        val path = uri.path ?: return null
        val logger = webView.logger
        val response = try {
            // Matches "/xap/..." with an optional "/snowdance" prefix. The part after the first
            // "/xap/" is the resource URL, so "/snowdance/xap/img/a.png" gives "img/a.png".
            if (Regex("(/snowdance)?/xap/.*").matches(path)) {
                handleXapRequest(path.substringAfter("/xap/"))
            } else {
                handleAssetRequest(uri)
            }
        } catch (e: FileNotFoundException) {
            logger.error("Failed to load $path", e)
            notFoundResponse
        } catch (e: IOException) {
            logger.error("Failed to load $path", e)
            errorResponse
        } catch (e: RuntimeException) {
            logger.error("Failed to load $path", e)
            errorResponse
        }
        response?.let {
            // A response with no MIME type, encoding or data is logged as a failed load but still
            // returned.
            if (it.mimeType == null && it.encoding == null && it.data == null) {
                logger.warn("WebViewAssetLoader failed to load $path")
            }
            // Every non-null response, error responses included, gets a header that allows any
            // origin.
            it.setResponseHeaders(mapOf("Access-Control-Allow-Origin" to "*"))
        }
        return response
    }
}
