package net.fenbevo.donut.snowdance

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.net.toFile
import com.google.gson.Gson
import com.google.gson.JsonArray
import net.fenbevo.donut.common.webview.RecordJavascriptCodeWebView
import net.fenbevo.donut.document.LocalInternalDocument
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.snowdance.webview.JavascriptBridge
import net.fenbevo.donut.startUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.zip.ZipFile

/** The snowdance editor: a map opens in its page, a topic is edited through the page's bridge, and the map is saved. */
@RunWith(RobolectricTestRunner::class)
class SnowdanceEditorTest {
    private lateinit var controller: ActivityController<SnowdanceActivity>
    private lateinit var web: WebView

    @Before fun start() = startUp()

    @After fun stop() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(600) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    private fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /** The scripts the editor sent the page last (the web view keeps the recent ones). */
    private val sent get() = (web as RecordJavascriptCodeWebView).jsRecorder.records().joinToString("\n")

    /** The page sends a message through the editor's bridge (window.Native). */
    private fun page(name: String, param: Any) {
        val bridge = shadowOf(web).getJavascriptInterface("Native") as JavascriptBridge
        bridge.handle(Gson().toJson(mapOf("name" to name, "param" to Gson().toJson(param))))
        idle()
    }

    /** Opens a map in the editor as its start does, and lets the page load it. */
    private fun open(uri: Uri) {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        SnowdanceActivity.open(from, uri)
        controller = Robolectric.buildActivity(SnowdanceActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        waitFor("the page") { find(controller.get().window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
        web = find(controller.get().window.decorView)!!
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/snowdance/index.html"))
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        waitFor("the map's sheets") { sent.contains("toSnowdance('Init'") }
    }

    private fun contentOf(uri: Uri) = ZipFile(uri.toFile()).use { zip ->
        zip.getInputStream(zip.getEntry("content.json")).reader().readText()
    }

    @Test fun editsATopicAndSavesTheMap() {
        val uri = LocalInternalDocument.instance().createDefaultDocument().uri
        open(uri)
        val sheets = Gson().fromJson(contentOf(uri), JsonArray::class.java)
        val root = sheets[0].asJsonObject.getAsJsonObject("rootTopic")
        page("InitSheets", listOf(mapOf("id" to sheets[0].asJsonObject["id"].asString, "title" to "")))

        // The page edits the central topic's title and reports the map's new content.
        root.addProperty("title", "Holiday plan")
        page("UpdateContentJson", mapOf("content" to sheets.toString(), "rootTitle" to "Holiday plan", "topicCount" to 1))

        // Back saves the map, then closes the editor.
        controller.get().onBackPressedDispatcher.onBackPressed()
        waitFor("the editor to close") { controller.get().isFinishing }
        // The save's compress worker writes the file.
        waitFor("the saved map") { runCatching { contentOf(uri).contains("Holiday plan") }.getOrDefault(false) }
        val saved = Gson().fromJson(contentOf(uri), JsonArray::class.java)
        assertEquals("Holiday plan", saved[0].asJsonObject.getAsJsonObject("rootTopic")["title"].asString)
    }
}
