package guest

import android.annotation.SuppressLint
import android.graphics.Color
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import jsaction.JsAction
import jsaction.JsActionSource
import web.loadAsset

/**
 * A slide web view showing the presentation page (ice-cream-pancake/index.html): it loads the page
 * and evaluates the page commands of the streams it follows while its owner lives.
 */
class GuestUI(val webView: WebView, private val owner: LifecycleOwner) {
    @JvmName("currentWebView")
    fun getWebView() = webView

    fun load() = loadAsset(webView, PAGE)

    fun loadSlides() = load()

    fun observe(events: LiveData<out JsAction>) {
        events.observe(owner) { action -> action.dispatch { webView.evaluateJavascript(it, null) } }
    }

    fun subscribe(source: JsActionSource) = observe(source.events)

    companion object {
        const val PAGE = "ice-cream-pancake/index.html"

        @SuppressLint("SetJavascriptEnabled")
        fun create(webView: WebView, owner: LifecycleOwner) = GuestUI(webView.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            setBackgroundColor(Color.BLACK)
        }, owner)
    }
}

/** The presentation page in a web view: setupWebView prepares and loads it, bindSources makes it follow the streams. */
@Composable
fun SlideWebView(
    modifier: Modifier = Modifier.fillMaxSize(),
    setupWebView: GuestUI.() -> Unit,
    bindSources: GuestUI.() -> Unit,
) {
    val owner = LocalLifecycleOwner.current
    AndroidView(factory = { context ->
        val ui = GuestUI.create(WebView(context), owner)
        ui.setupWebView()
        ui.bindSources()
        ui.webView
    }, modifier = modifier)
}

/** The frame of a slide screen, tagged with its name; fullScreen lets the slides fill it. */
@Composable
fun SlideScaffold(fullScreen: Boolean, name: String, content: @Composable () -> Unit) {
    Box((if (fullScreen) Modifier.fillMaxSize() else Modifier).testTag(name)) { content() }
}
