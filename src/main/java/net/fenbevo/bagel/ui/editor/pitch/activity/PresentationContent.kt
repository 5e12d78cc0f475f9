package net.fenbevo.bagel.ui.editor.pitch.activity

import android.annotation.SuppressLint
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.fenbevo.bagel.ui.editor.pitch.internal.JavascriptPresenterEventRelay
import net.fenbevo.bagel.ui.editor.viewmodel.PresentationViewModel
import pitch.PitchLaunchArguments
import preference.PreferenceDataSource
import presenter.Presenter
import java.io.File

/** Where the presentation page is: the player that turns a map's sheet into slides. */
const val PRESENTATION_PAGE = "file:///android_asset/ice-cream-pancake/index.html"

/**
 * The map the page presents, read from the document's unpacked content; the page calls these as
 * "slideActions". The page reports the end of a topic's transition and the end of the
 * presentation.
 */
class DocumentSlideActions(
    private val arguments: PitchLaunchArguments,
    private val presenterType: String,
    private val onTopicShown: (String) -> Unit = {},
    private val onEnd: () -> Unit = {},
) {
    private val folder = File(arguments.documentContentCacheFolder)

    private fun read(name: String) = File(folder, name).takeIf { it.isFile }?.readText() ?: ""

    @JavascriptInterface fun content(): String = read("content.json")
    @JavascriptInterface fun manifest(): String = read("manifest.json")
    @JavascriptInterface fun metadata(): String = read("metadata.json")

    /** The names of the map's resources (images, attachments). */
    @JavascriptInterface fun resources(): String =
        File(folder, "resources").list().orEmpty().sorted().joinToString(",", "[", "]") { "\"$it\"" }

    private fun resource(name: String): File {
        val dir = File(folder, "resources").canonicalFile
        require(File(dir, name).canonicalPath.startsWith(dir.path + File.separator)) { "Not a resource: $name" }
        return File(folder, "resources/$name")
    }

    @JavascriptInterface fun resourcePath(name: String): String = resource(name).toURI().toString()

    @JavascriptInterface fun resourceBase64(name: String): String =
        Base64.encodeToString(resource(name).readBytes(), Base64.NO_WRAP)

    /** The index of the presented sheet in content.json (0 when the id is not found). */
    @JavascriptInterface fun currentSheet(): Int = runCatching {
        Json.parseToJsonElement(content()).jsonArray.indexOfFirst { it.jsonObject["id"]?.jsonPrimitive?.content == arguments.sheetId }
    }.getOrDefault(-1).coerceAtLeast(0)

    @JavascriptInterface fun currentTopic(): String? = arguments.topicId
    @JavascriptInterface fun presenterType(): String = presenterType
    @JavascriptInterface fun isShowWatermark(): String = arguments.enforceSubscripting.toString()
    @JavascriptInterface fun isShowAnimation(): String = "true"
    @JavascriptInterface fun getSlideAspectRatio(): String = "16:9"
    @JavascriptInterface fun getSlideAppearance(): String = "default"
    @JavascriptInterface fun onTransitionEnd(topicId: String?) { topicId?.let(onTopicShown) }
    @JavascriptInterface fun onPresentingEnd() = onEnd()
}

/** The web view that shows the page, once it is made. */
class PageHolder {
    var webView: WebView? = null
}

/** The slides: the presentation page in a web view, with the map and the page's event relay. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SlidesWebView(slideActions: DocumentSlideActions, relay: JavascriptPresenterEventRelay?, onWebView: (WebView) -> Unit) {
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.allowFileAccess = true
                addJavascriptInterface(slideActions, "slideActions")
                relay?.let { addJavascriptInterface(it, "presenterProxy") }
                loadUrl(PRESENTATION_PAGE)
                onWebView(this)
            }
        },
        modifier = Modifier.fillMaxSize(),
    )
}

/**
 * The presenting activity's content: the slides, moved by the view model's commands (keys, the
 * buttons), and the presentation registered for guests on other displays while it shows.
 */
@Composable
fun PresentationContent(activity: MainPresentationActivity) {
    val arguments = activity.launchArguments
    val model = remember { PresentationViewModel(PreferenceDataSource(activity.applicationContext)) }
    val slideActions = remember {
        DocumentSlideActions(arguments, "presenter", { model.onTransitionEnd(it) }, { activity.runOnUiThread { activity.finish() } })
    }
    val page = remember { PageHolder() }
    DisposableEffect(model) {
        activity.eventHandler.viewModel = model
        // A free presentation stops after a few topics.
        if (arguments.enforceSubscripting) model.enforceTransitionTopicCountLimit { model.showOverlay() }
        val presenter = Presenter(activity, activity.presenterEventRelay, Json.encodeToString(PitchLaunchArguments.serializer(), arguments))
        activity.presenterRegistry.register(presenter)
        onDispose {
            activity.presenterRegistry.unregister(presenter)
            activity.eventHandler.viewModel = null
        }
    }
    LaunchedEffect(model) {
        model.jsAction.commands.collect { command -> page.webView?.evaluateJavascript(command.script(), null) }
    }
    LaunchedEffect(activity.presenterEventRelay) {
        activity.presenterEventRelay.transition.collect { model.onPresenterPrepared() }
    }
    Box(Modifier.fillMaxSize()) {
        SlidesWebView(slideActions, activity.presenterEventRelay) { page.webView = it }
        TextButton(onClick = { model.backward() }, Modifier.align(Alignment.CenterStart).padding(16.dp)) { Text("‹") }
        TextButton(onClick = { model.forward() }, Modifier.align(Alignment.CenterEnd).padding(16.dp)) { Text("›") }
        TextButton(onClick = { activity.finish() }, Modifier.align(Alignment.TopEnd).padding(16.dp)) { Text("✕") }
    }
}
