package net.fenbevo.donut.snowdance

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.util.zip.ZipFile
import androidx.core.net.toFile
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.common.webview.RecordJavascriptCodeWebView
import net.fenbevo.donut.firefly.DriveScreen
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.snowdance.webview.JavascriptBridge
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A new cloud map: the drive's New map opens it in the snowdance editor, a topic is edited through
 * the page's bridge, and the saved map goes into the drive's folder, each later save to its copy there.
 */
@RunWith(RobolectricTestRunner::class)
class DriveMapTest : DriveScreen() {
    companion object {
        private var stand: StandInServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            stand = StandInServer.start("snowdance-drive")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            stand?.stop()
        }
    }

    override val server get() = stand

    private fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    @Test
    fun aNewMapIsEditedAndGoesToTheDriveWithEachSave() {
        signIn("kim@example.com")
        open()
        click("New map")
        waitUntil("the editor") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SnowdanceActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(SnowdanceActivity::class.java, intent).setup()
        waitUntil("the page") { find(editor.get().window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
        val web = find(editor.get().window.decorView)!!
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        val sent = { (web as RecordJavascriptCodeWebView).jsRecorder.records().joinToString() }
        waitUntil("the map's sheets") { sent().contains("toSnowdance('Init'") }

        // The page reports the map and an edit of its central topic.
        val bridge = shadowOf(web).getJavascriptInterface("Native") as JavascriptBridge
        fun page(name: String, param: Any) = bridge.handle(Gson().toJson(mapOf("name" to name, "param" to Gson().toJson(param))))
        val file = intent.data!!.toFile()
        val sheets = ZipFile(file).use { z -> Gson().fromJson(z.getInputStream(z.getEntry("content.json")).reader(), JsonArray::class.java) }
        page("InitSheets", listOf(mapOf("id" to sheets[0].asJsonObject["id"].asString, "title" to "")))
        sheets[0].asJsonObject.getAsJsonObject("rootTopic").addProperty("title", "Team plan")
        page("UpdateContentJson", mapOf("content" to sheets.toString(), "rootTitle" to "Team plan"))

        // The edit is saved, and the saved map is uploaded into the folder the drive shows.
        waitUntil("the upload") { rows("SELECT name FROM ff_item WHERE type = 'file' AND parent_id = '$uid'").isNotEmpty() }
        assertEquals(listOf(file.name), rows("SELECT name FROM ff_item WHERE type = 'file' AND parent_id = '$uid'"))
        // Edited again and closed: the map is saved, and goes to its drive copy.
        sheets[0].asJsonObject.getAsJsonObject("rootTopic").addProperty("title", "Team plan v2")
        page("UpdateContentJson", mapOf("content" to sheets.toString(), "rootTitle" to "Team plan v2"))
        editor.get().onBackPressedDispatcher.onBackPressed()
        val saved = { runCatching { ZipFile(file).use { z -> z.getInputStream(z.getEntry("content.json")).reader().readText() } }.getOrDefault("") }
        waitUntil("the save") { editor.get().isFinishing && saved().contains("Team plan v2") }
        val local = file.readBytes().joinToString("") { "%02X".format(it) }
        waitUntil("the second upload") { rows("SELECT hex(content) FROM ff_item WHERE type = 'file' AND parent_id = '$uid'") == listOf(local) }
        editor.pause().stop().destroy()
    }
}
