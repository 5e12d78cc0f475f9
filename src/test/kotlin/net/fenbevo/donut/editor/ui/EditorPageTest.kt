/*
 * Boots the app the way a user does under Robolectric and leaves each subclass test with an
 * EditorActivity whose WebView has rendered a map. startTheProgram runs before each test and keeps
 * the DocumentManagerActivity that the launcher started. openRenderedMap or openSavedMap then
 * writes a map file and has the list start the editor; render builds that activity, fakes the page
 * load and answers through the JSInterface bridge. Tests read the last script sent to the page
 * through sent and reply as the page through page, idling the main looper so posted work has run.
 * stopTheProgram clears the user, license and Koin state that later tests would otherwise inherit.
 */
package net.fenbevo.donut.editor.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.net.toUri
import app.archive.EncryptedDocument
import app.service.AppEnvironment
import com.google.gson.Gson
import net.fenbevo.donut.LauncherActivity
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.webview.JSInterface
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The program's start for the panels' tests: the document list opens a map in EditorActivity and
 * the page renders it (no JavaScript runs here: the page's answers go through the editor's bridge
 * JSInterface). Subclasses drive a panel and check what it sends to the page.
 */
abstract class EditorPageTest {
    protected val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by startTheProgram; the editor is always started from this list, so its intents carry
     * the list as their source.
     */
    protected lateinit var list: DocumentManagerActivity
    /**
     * Assigned only by render, so editor and web are usable only after openRenderedMap or
     * openSavedMap.
     */
    protected lateinit var controller: ActivityController<EditorActivity>
    protected val editor get() = controller.get()
    protected lateinit var web: WebView

    @Before fun startTheProgram() {
        // Called before the launcher is built, so whatever it sets up is in place when the
        // activities are created.
        net.fenbevo.donut.startUp()
        // The !! fails the test at once if the package declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        // The list is built from the intent the launcher actually started, not a hand-made one, so
        // the test follows the real start path.
        list = Robolectric.buildActivity(DocumentManagerActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        idle()
    }

    @After fun stopTheProgram() {
        // Some tests set a user and valid license and trial flags; resetting them here and
        // stopping Koin keeps that state from leaking into the next test.
        AppEnvironment.currentUser = null
        AppEnvironment.setLicenseValid(false); AppEnvironment.setTrialValid(false)
        stopKoin()
    }

    /**
     * Runs all tasks now queued on the main looper, so posted UI work and observers have finished
     * before the next check.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Tries up to 600 times, idling the looper before each check and sleeping 25 ms of real time
     * between tries, so it gives up after about 15 seconds. The sleep lets background threads post
     * their results; a condition already true returns on the first pass.
     */
    protected fun waitFor(what: String, done: () -> Boolean) {
        repeat(600) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    /**
     * Only the most recent evaluateJavascript call is kept, so each check sees just the last
     * command; before any script it reads as an empty string.
     */
    protected val sent: String get() = shadowOf(web).lastEvaluatedJavascript ?: ""

    /**
     * Plays the page's side: a JSON message {name, param} goes straight to the object registered
     * as "Native", then the looper is idled so the editor's reaction, often a new script in sent,
     * has run. The cast fails if no JSInterface is registered under that name.
     */
    protected fun page(name: InterfaceName, param: String = "") {
        val bridge = shadowOf(web).getJavascriptInterface("Native") as JSInterface
        bridge.handle(Gson().toJson(mapOf("name" to name.name, "param" to param)))
        idle()
    }

    /**
     * Depth-first search in child index order that returns the first match, including v itself;
     * the children of a matching view are not searched, and null means no match.
     */
    protected fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }

    /**
     * Searches the whole editor window and throws a NullPointerException if the type isn't there.
     */
    protected fun <T : View> find(type: Class<T>): T = find(editor.window.decorView, type)!!

    /** Opens a new map as the list's CreateFile does and lets the page render it. */
    protected fun openRenderedMap(name: String): Uri {
        val file = File(app.filesDir, "maps/$name.fenbevo")
        // Any file left by an earlier test of the same name is deleted and an empty one created,
        // so the map always starts blank.
        file.parentFile!!.mkdirs(); file.delete(); file.createNewFile()
        val uri = file.toUri().also { EncryptedDocument(it).record() }
        EditorActivity.start(list, uri)
        // The intent the list fired is read back from its shadow and used to build the editor, so
        // the editor gets exactly what the list sent.
        render(shadowOf(list).nextStartedActivity)
        return uri
    }

    /**
     * A map of [sheets] sheets saved in the user's folder, opened as the list's OpenDocument opens it,
     * and rendered by the page.
     */
    protected fun openSavedMap(name: String, sheets: Int = 2): Uri {
        val file = File(app.filesDir, "maps/$name.fenbevo").apply { parentFile!!.mkdirs() }
        // With sheets = 2 this gives
        // [{"id":"sheet-1",...,"rootTopic":{"id":"root-1",...}},{"id":"sheet-2",...}], one object
        // per sheet numbered from 1.
        val content = (1..sheets).joinToString(",", "[", "]") {
            """{"id":"sheet-$it","title":"Sheet $it","rootTopic":{"id":"root-$it","title":"Central Topic $it"}}"""
        }
        // The value of "android" is itself a JSON string, hence the escaped quotes inside it.
        val metadata = """{"android":"{\"thumbnailOutdated\":false}"}"""
        val manifest = """{"file-entries":{"content.json":{},"metadata.json":{}}}"""
        // Writes the three entries in list order; use closes the stream, so the archive is
        // complete before the editor reads it.
        java.util.zip.ZipOutputStream(file.outputStream()).use { zip ->
            for ((entry, text) in listOf("content.json" to content, "metadata.json" to metadata, "manifest.json" to manifest)) {
                zip.putNextEntry(java.util.zip.ZipEntry(entry)); zip.write(text.toByteArray()); zip.closeEntry()
            }
        }
        val uri = file.toUri().also { EncryptedDocument(it).record() }
        EditorActivity.startForResult(list, uri)
        // startForResult is read back through nextStartedActivityForResult, not
        // nextStartedActivity as in openRenderedMap.
        render(shadowOf(list).nextStartedActivityForResult.intent)
        return uri
    }

    private fun render(intent: Intent) {
        controller = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
        // Looked up only after setup, once the editor's layout has been inflated.
        web = find(WebView::class.java)
        // Nothing really loads, so the test waits until a URL has been requested, then calls
        // onPageFinished itself to report the page as ready.
        waitFor("the page") { shadowOf(web).lastLoadedUrl != null }
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // The editor is expected to send a script containing 'INIT' once the page is ready; the
        // map isn't rendered before then.
        waitFor("the map's content") { sent.contains("'INIT'") }
        // Answers as the page does after drawing, with a minimal theme and background.
        page(InterfaceName.ON_RENDERED, """{"theme":{"color":"c","skeleton":"s"},"background":"#ffffff"}""")
    }

    /** Lays the screen out as a frame would, so pagers and lists build their pages. */
    protected fun layOut(width: Int = 1080, height: Int = 1920) {
        val root = editor.window.decorView
        // EXACTLY specs force the root to the given size (1080 by 1920 by default) regardless of
        // what its children ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        idle()
    }

    /** The page reports the central topic selected, with its format. */
    protected fun selectTopic(extra: String = "") {
        // extra is spliced in right after quickStyles inside the object, so it must begin with a
        // comma, as in ","enabledActions":[...]".
        val node = """{"isSelected":true,"isInsertEnabled":true,"mathJax":"","link":"","label":"","preview":"",
            "attachmentTitle":"","markers":[],"enabledActions":[],"audioNote":"","quickStyles":[]$extra,
            "formatInfo":{"sheet":{"background":"#ffffff","multiLineColors":"none"},"node":{"type":"topic",
            "topic":{"fillColor":"#ffffff"},"text":{"font":"Roboto","size":14,"color":"#000000","sheet":""}}}}"""
        // The same payload goes out twice, first as a selection change and then as a node-info
        // update.
        page(InterfaceName.ON_SELECTED_CHANGED, node)
        page(InterfaceName.ON_NODE_INFO_CHANGED, node)
    }
}
