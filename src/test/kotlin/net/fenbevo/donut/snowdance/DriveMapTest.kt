/*
 * Runs the drive-to-editor path end to end under Robolectric. One StandInServer is started for the
 * whole class and handed to the DriveScreen base through the overridden server property, and the
 * base's sign-in, click, wait and SQL helpers work against it. newMap follows the started intent
 * into a SnowdanceActivity, finds its WebView, fires onPageFinished by hand, and waits for the
 * editor's Init call before returning the bridge registered as "Native". The tests then act as the
 * page by sending name/param messages through that bridge, and they check the zipped map on disk
 * and the ff_item rows.
 */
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
import org.robolectric.android.controller.ActivityController
import android.os.Looper
import net.fenbevo.bagel.ui.editor.viewmodel.ClassicColorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.CollaboratorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.FormatViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.InsertHyperlinkViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.LabelEditorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.NotesViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.PreviewViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SkeletonViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SmartColorViewModel
import org.junit.Assert.assertFalse
import preview.ResourceType
import property.OptionProperty

/**
 * A new cloud map: the drive's New map opens it in the snowdance editor, a topic is edited through
 * the page's bridge, and the saved map goes into the drive's folder, each later save to its copy there.
 */
@RunWith(RobolectricTestRunner::class)
class DriveMapTest : DriveScreen() {
    companion object {
        /**
         * Lives in the companion so every test of the class shares one server; it stays null until
         * startServer runs, which is why stopServer uses a safe call.
         */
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

    /**
     * A getter, so each read by the base returns the companion's current server.
     */
    override val server get() = stand

    /**
     * Depth-first search: returns the view itself if it is a WebView, otherwise the first WebView
     * among a group's children in index order, or null when the tree holds none.
     */
    private fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /** The drive's New map, opened in the editor once its page has loaded. */
    private fun newMap(email: String): Pair<ActivityController<SnowdanceActivity>, JavascriptBridge> {
        signIn(email)
        open()
        click("New map")
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line can still take it.
        waitUntil("the editor") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SnowdanceActivity::class.java.name, intent.component!!.className)
        // The intent carries the map file's uri, which the tests later read back as a zip.
        val editor = Robolectric.buildActivity(SnowdanceActivity::class.java, intent).setup()
        // Searches the decor view again on every poll, because the WebView and its load can appear
        // after setup.
        waitUntil("the page") { find(editor.get().window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
        val web = find(editor.get().window.decorView)!!
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand with the last
        // loaded url, as a real page finish would call it.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // A lambda, so each poll reads the recorder afresh; the cast requires the editor's WebView
        // to be a RecordJavascriptCodeWebView.
        val sent = { (web as RecordJavascriptCodeWebView).jsRecorder.records().joinToString() }
        // The page-bound "toSnowdance('Init'" call is the sign that the map's sheets were sent, so
        // the bridge is only used after it.
        waitUntil("the map's sheets") { sent().contains("toSnowdance('Init'") }
        return editor to shadowOf(web).getJavascriptInterface("Native") as JavascriptBridge
    }

    /**
     * param is JSON-encoded on its own and then placed as a string inside the outer object, so it
     * is encoded twice; for example, ("UpdateSkeleton", mapOf("skeleton" to "free")) sends
     * {"name":"UpdateSkeleton","param":"{\"skeleton\":\"free\"}"}.
     */
    private fun JavascriptBridge.page(name: String, param: Any) = handle(Gson().toJson(mapOf("name" to name, "param" to Gson().toJson(param))))

    @Test
    fun aNewMapIsEditedAndGoesToTheDriveWithEachSave() {
        val (editor, bridge) = newMap("kim@example.com")
        val intent = editor.get().intent
        // The page reports the map and an edit of its central topic.
        fun page(name: String, param: Any) = bridge.page(name, param)
        // toFile needs a file: uri; the map is a zip on local disk.
        val file = intent.data!!.toFile()
        // The sheets are parsed from the zip's content.json into a mutable JSON tree; each later
        // edit changes this tree in place and sends all of it back as text.
        val sheets = ZipFile(file).use { z -> Gson().fromJson(z.getInputStream(z.getEntry("content.json")).reader(), JsonArray::class.java) }
        // Reports the first sheet's id with an empty title, which is what the page sends when it
        // starts.
        page("InitSheets", listOf(mapOf("id" to sheets[0].asJsonObject["id"].asString, "title" to "")))
        sheets[0].asJsonObject.getAsJsonObject("rootTopic").addProperty("title", "Team plan")
        page("UpdateContentJson", mapOf("content" to sheets.toString(), "rootTitle" to "Team plan"))

        // The edit is saved, and the saved map is uploaded into the folder the drive shows.
        waitUntil("the upload") { rows("SELECT name FROM ff_item WHERE type = 'file' AND parent_id = '$uid'").isNotEmpty() }
        // Exactly one file row sits under the folder's uid, and its name is the local file's name.
        assertEquals(listOf(file.name), rows("SELECT name FROM ff_item WHERE type = 'file' AND parent_id = '$uid'"))
        // Edited again and closed: the map is saved, and goes to its drive copy.
        sheets[0].asJsonObject.getAsJsonObject("rootTopic").addProperty("title", "Team plan v2")
        page("UpdateContentJson", mapOf("content" to sheets.toString(), "rootTitle" to "Team plan v2"))
        // Closing the editor is what triggers this save, so the wait below needs both the
        // finishing activity and the new title.
        editor.get().onBackPressedDispatcher.onBackPressed()
        // runCatching turns an unreadable or half-written zip into "", which the wait treats as
        // not saved yet.
        val saved = { runCatching { ZipFile(file).use { z -> z.getInputStream(z.getEntry("content.json")).reader().readText() } }.getOrDefault("") }
        waitUntil("the save") { editor.get().isFinishing && saved().contains("Team plan v2") }
        // Uppercase two-digit hex of each byte, the same form SQL's hex() returns; a byte of -1
        // formats as FF, so the row matches only when the upload equals the file byte for byte.
        val local = file.readBytes().joinToString("") { "%02X".format(it) }
        // Comparing whole lists also requires that there is still only one file row.
        waitUntil("the second upload") { rows("SELECT hex(content) FROM ff_item WHERE type = 'file' AND parent_id = '$uid'") == listOf(local) }
        editor.pause().stop().destroy()
    }

    @Test
    fun anEditMadeWhileASaveIsWritingIsSavedToo() {
        val (editor, bridge) = newMap("ray@example.com")
        val file = editor.get().intent.data!!.toFile()
        val sheets = ZipFile(file).use { z -> Gson().fromJson(z.getInputStream(z.getEntry("content.json")).reader(), JsonArray::class.java) }
        // Each call changes the shared tree first, so every message carries all earlier edits as
        // well.
        fun edit(title: String) {
            sheets[0].asJsonObject.getAsJsonObject("rootTopic").addProperty("title", title)
            bridge.page("UpdateContentJson", mapOf("content" to sheets.toString(), "rootTitle" to title))
        }
        edit("Plan A")
        // Lets the first edit be handled before the save is started by hand.
        shadowOf(Looper.getMainLooper()).idle()
        // A save starts (as a new thumbnail starts one), and the next edit comes before it has written.
        editor.get().documentVm.startSaving(false)
        // This edit arrives after startSaving(false) has begun, so the wait passes only if it
        // reaches the file too.
        edit("Plan B")
        val saved = { runCatching { ZipFile(file).use { z -> z.getInputStream(z.getEntry("content.json")).reader().readText() } }.getOrDefault("") }
        // Polls until the zip's content.json holds the second title.
        waitUntil("the second edit saved") { saved().contains("Plan B") }
        editor.pause().stop().destroy()
    }

    @Test
    fun thePagesPanelsAreBagelsViewModelsWithTheirPremiumLimits() {
        val (editor, bridge) = newMap("lee@example.com")
        // The panels' view models are taken from the activity's scope, the same scope the bridge
        // messages update.
        val scope = editor.get().scope
        // Three catalogues: in the skeleton group only "pro" is listed in limitedItems, and the
        // smart-colour group is sent with limited true.
        bridge.page("InitSnowball", mapOf(
            "skeletons" to listOf(mapOf("name" to "map", "title" to "Map", "ids" to listOf("free", "pro"), "limitedItems" to listOf(mapOf("id" to "pro", "resource" to "")))),
            "smartColors" to listOf(mapOf("name" to "rainbow", "title" to "Rainbow", "ids" to listOf("c1"), "limited" to true)),
            "classicColors" to listOf(mapOf("name" to "classic", "title" to "Classic", "ids" to listOf("c2"))),
        ))
        bridge.page("UpdateSkeleton", mapOf("skeleton" to "free"))
        bridge.page("UpdateLabelState", mapOf("topicIds" to listOf("t1"), "labels" to "urgent", "shouldAutoSort" to true))
        bridge.page("UpdateNotes", mapOf("notes" to "Call Ana"))
        // Collaborators arrive as a bare list, not wrapped in a map.
        bridge.page("OnCollaboratorChanged", listOf(mapOf("name" to "Ana", "fenbevoId" to "u2")))
        bridge.page("UpdateHyperlinkState", mapOf("data" to mapOf("href" to "https://example.com/plan")))
        bridge.page("OnPropertyChanged", mapOf("data" to mapOf("key" to "fontFamily", "value" to "Serif", "possibleValues" to listOf("Serif", "Sans"))))
        bridge.page("OnOpenAttachment", mapOf("resourceName" to "photo.png", "fileName" to "Photo"))
        // Runs whatever the messages left queued on the main looper before any view model is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Without a paid plan the limited skeleton and colour stay limited.
        val skeletons = scope.get<SkeletonViewModel>()
        // single() also requires that exactly one skeleton group was built.
        assertEquals(listOf("free", "pro"), skeletons.groups.single().ids)
        assertEquals("free", skeletons.current)
        assertTrue(skeletons.isLimitedItem("pro"))
        assertFalse(skeletons.isLimitedItem("free"))
        // c1 belongs only to the group sent as limited.
        assertTrue(scope.get<SmartColorViewModel>().isLimited("c1"))
        assertEquals(listOf("c2"), scope.get<ClassicColorViewModel>().groups.single().ids)

        val label = scope.get<LabelEditorViewModel>()
        // The label's topic ids and text are compared as one pair.
        assertEquals(listOf("t1") to "urgent", label.ids() to label.text())
        assertEquals("Call Ana", scope.get<NotesViewModel>().getInitNotes())
        assertEquals(listOf("Ana"), scope.get<CollaboratorViewModel>().collaborators.map { it.name })
        assertEquals("https://example.com/plan", scope.get<InsertHyperlinkViewModel>().initUrl)
        assertEquals(OptionProperty("fontFamily", "Serif", listOf("Serif", "Sans")), scope.get<FormatViewModel>().properties["fontFamily"])
        // A picture opens in the preview.
        val preview = scope.get<PreviewViewModel>()
        // The .png resource name is read as an image.
        assertEquals(ResourceType.Image to "photo.png", preview.type to preview.resourceName)
        assertTrue(preview.isVisible)
        editor.pause().stop().destroy()
    }
}
