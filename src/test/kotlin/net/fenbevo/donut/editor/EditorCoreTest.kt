/*
 * Drives the map editor end to end under Robolectric. Each test starts the program from its launch
 * intent, reaches the document list, and opens a map through EditorActivity's start helpers. The
 * test then plays the page's part by calling the WebView's "Native" JSInterface with an
 * InterfaceName and payload, and reads back the last script the editor evaluated. Unpacking and
 * saving run as WorkManager work on other threads, so waitFor alternates main-looper idling with
 * short sleeps until a condition holds. The list, the editor controller and its WebView are shared
 * state set by startTheProgram and openEditor. Teardown waits for the map's queued work, prunes
 * finished work and stops Koin.
 */
package net.fenbevo.donut.editor

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import app.archive.EncryptedDocument
import app.archive.ZipHelper
import app.editor.vm.editorVm
import app.editor.vm.documentVm
import app.editor.vm.webVm
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.enums.Zoom
import app.editor.vm.uiStateVm
import app.model.Password
import net.fenbevo.donut.document.model.DonutMetadata
import com.google.gson.Gson
import com.google.gson.JsonObject
import editor.actions.AddSubTopicAction
import net.fenbevo.donut.LauncherActivity
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.states.BeforeFirstRender
import net.fenbevo.donut.editor.states.EditingTitle
import net.fenbevo.donut.editor.states.FailedToOpen
import net.fenbevo.donut.editor.states.ShowingShareActivity
import net.fenbevo.donut.editor.states.FirstRendered
import net.fenbevo.donut.editor.states.Normal
import net.fenbevo.donut.editor.ui.FailedToOpenPage
import net.fenbevo.donut.editor.webview.JSInterface
import net.fenbevo.donut.editor.webview.commands.AbstractInterfaceCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import android.util.Log
import java.io.File
import java.time.Duration
import androidx.work.WorkManager
import app.common.exts.pathLastSegment
import app.documents.ViewModels
import app.editor.vm.ScaleViewModel
import app.editor.vm.storeViewModel
import net.fenbevo.donut.documentmanager.action.CreateFile
import net.fenbevo.donut.documentmanager.action.ResumeWithResult
import net.fenbevo.donut.editor.ui.topictitleeditor.BottomEditor
import net.fenbevo.donut.screens.grantMapsFolder

/**
 * The map editor from the program's start: the document list opens a map file, the editor unpacks
 * it and feeds the page, and the page (no JavaScript runs here) answers through the editor's own
 * bridge, JSInterface, as editor/index.html would.
 */
@RunWith(RobolectricTestRunner::class)
class EditorCoreTest {
    private val application get() = RuntimeEnvironment.getApplication()
    /**
     * Reassigned by openListOnGrantedFolder, so later helpers use the list built after the grant.
     */
    private lateinit var list: DocumentManagerActivity
    /**
     * Set by openEditor, or directly by a test that never lets the page load; teardown checks
     * whether it was set at all.
     */
    private lateinit var controller: ActivityController<EditorActivity>
    private val editor get() = controller.get()
    /**
     * Set by openEditor; sent and page read it, so they need an opened editor first.
     */
    private lateinit var web: WebView

    @Before fun startTheProgram() {
        // Runs before any activity is built, as the program's own start would.
        net.fenbevo.donut.startUp()
        // The launcher's next started activity is the list's intent, so the list is reached by the
        // same path a user launch takes.
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        list = Robolectric.buildActivity(DocumentManagerActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        idle()
    }

    /** Each test's App starts Koin again, so Koin stops after each test. */
    @After fun stopTheProgram() {
        // The process's WorkManager outlives the test: the editor goes, its map's work ends (a
        // created map's rename comes last), and the finished work goes too.
        if (::controller.isInitialized) {
            // Tests that destroyed the editor themselves are not destroyed a second time.
            if (!editor.isDestroyed) controller.pause().stop().destroy()
            // The editor's intent data is the map's URI, whose last segment names the unique work
            // to wait for.
            waitFor("the map's work") { workDone(editor.intent.data!!) }
        }
        idle()
        // Blocks until finished work is pruned from WorkManager, so the next test sees no entries
        // left by this one.
        androidx.work.WorkManager.getInstance(application).pruneWork().result.get()
        stopKoin()
    }

    /**
     * Runs the tasks now due on the main looper without moving its clock; delayed tasks need
     * idleFor, as the timing tests use.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Every script the editor sent to the page, in order, from [recordScripts] on. */
    private val scripts = mutableListOf<String>()
    /**
     * On each emission of the actions, the currently last evaluated script is appended, so scripts
     * records one entry per action, not every evaluation.
     */
    private fun recordScripts() = editor.storeViewModel(ScaleViewModel::class.java).actions.observeForever { scripts += sent }

    /** The map's work (queued under its name, one after the other), finished. */
    private fun work(uri: Uri) = WorkManager.getInstance(application).getWorkInfosForUniqueWork(uri.pathLastSegment).get()
    /**
     * all is true for an empty list, so this also holds before any work was queued; callers that
     * need the work to exist also check isNotEmpty.
     */
    private fun workDone(uri: Uri) = work(uri).all { it.state.isFinished }

    /** The document list on a folder the user granted; its new maps go there. */
    private fun openListOnGrantedFolder(): File {
        // The list is built again after the grant, replacing the one from startTheProgram.
        val folder = grantMapsFolder()
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        list = Robolectric.buildActivity(DocumentManagerActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        idle()
        return folder
    }

    /** Runs the main looper until [done], while the WorkManager workers run on their threads. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // 600 rounds of 25 ms sleeps give the work at least 15 seconds before the test fails.
        repeat(600) {
            idle()
            if (done()) return
            // idle alone returns at once; the sleep gives the worker threads time to progress.
            Thread.sleep(25)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    private fun newMap(name: String): Uri {
        val file = File(application.filesDir, "maps/$name.fenbevo")
        file.parentFile!!.mkdirs()
        // Deleting first means each test starts from an empty file, even if an earlier run left
        // one under this name.
        file.delete()
        file.createNewFile()
        return file.toUri().also { EncryptedDocument(it).record() }
    }

    /** Starts the editor on the intent the document list sent and waits for the page to load. */
    private fun openEditor(intent: Intent): EditorActivity {
        // The list must have asked for the editor, not another activity.
        assertEquals(EditorActivity::class.java.name, intent.component?.className)
        controller = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
        web = findWebView(editor.window.decorView)!!
        // The page URL is loaded asynchronously after setup, so it is polled for.
        waitFor("the page") { shadowOf(web).lastLoadedUrl != null }
        assertEquals("file:///android_asset/editor/index.html?lang=en", shadowOf(web).lastLoadedUrl)
        // The test calls the client's onPageFinished itself, as a real WebView would after
        // loading, since the editor's page-loaded handling hangs off it.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        return editor
    }

    /**
     * Depth-first; returns the first WebView found in the view tree.
     */
    private fun findWebView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Empty before any script was evaluated, so contains checks are simply false.
     */
    private val sent: String get() = shadowOf(web).lastEvaluatedJavascript ?: ""

    /** The page calls Native.handle(...) with a command name and its payload. */
    private fun page(name: InterfaceName, param: String = "") {
        // The bridge is registered under "Native"; page(ON_TAP_BLANK_AREA) passes it
        // {"name":"ON_TAP_BLANK_AREA","param":""}.
        val bridge = shadowOf(web).getJavascriptInterface("Native") as JSInterface
        bridge.handle(Gson().toJson(mapOf("name" to name.name, "param" to param)))
        // Lets the main-thread effects of the command settle before the caller asserts.
        idle()
    }

    private fun render() = page(InterfaceName.ON_RENDERED, """{"theme":{"color":"c","skeleton":"s"},"background":"#ffffff"}""")

    /** Opens a new map the way the list's CreateFile does and lets the page render it. */
    private fun openRenderedMap(name: String): Uri {
        val uri = newMap(name)
        // start rather than startForResult, so the intent is read with nextStartedActivity.
        EditorActivity.start(list, uri)
        openEditor(shadowOf(list).nextStartedActivity)
        // A script naming 'INIT' is the map's content going to the page.
        waitFor("the map's content") { sent.contains("'INIT'") }
        render()
        return uri
    }

    @Test fun openAMapFromTheListRunsFromBeforeFirstRenderToNormal() {
        val uri = newMap("open")
        // The list's OpenDocument opens a map this way.
        EditorActivity.startForResult(list, uri)
        // startForResult records the request code alongside the intent.
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(EditorActivity.REQUEST_EDIT, started.requestCode)
        openEditor(started.intent)
        assertTrue(editor.uiStateVm.current is BeforeFirstRender)
        // Searches the view tree again on each call, so it sees the overlay disappear.
        val progress = { findView(editor.window.decorView) { it is android.widget.ProgressBar } }
        // Until the page has rendered, a progress overlay covers the editor.
        assertTrue(progress() != null)
        waitFor("the map's content") { sent.contains("'INIT'") }
        assertTrue(sent, sent.contains("Central Topic"))
        render()
        assertTrue(editor.uiStateVm.current is FirstRendered)
        assertEquals(null, progress())
        // Tapping the blank area takes the editor from FirstRendered to Normal.
        page(InterfaceName.ON_TAP_BLANK_AREA)
        assertTrue(editor.uiStateVm.current.toString(), editor.uiStateVm.current is Normal)
    }

    @Test fun aFileThatFailsToOpenShowsTheFailedPage() {
        // Text that is no zip archive makes unpacking fail.
        val file = File(application.filesDir, "maps/broken.fenbevo").apply { parentFile!!.mkdirs(); writeText("not a zip") }
        EditorActivity.startForResult(list, file.toUri())
        openEditor(shadowOf(list).nextStartedActivityForResult.intent)
        waitFor("the failed state") { editor.uiStateVm.current is FailedToOpen }
        val failed = findView(editor.window.decorView) { it is FailedToOpenPage }!!
        assertEquals(View.VISIBLE, failed.visibility)
    }

    /**
     * Depth-first, testing a view before its children; returns the first match, possibly v itself.
     */
    private fun findView(v: View, match: (View) -> Boolean): View? = when {
        match(v) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findView(v.getChildAt(it), match) }
        else -> null
    }

    /** A map encrypted as the save worker does it: the template's working folder, its metadata, then the package. */
    private fun encryptedMap(name: String): Uri {
        val file = File(application.filesDir, "maps/$name.fenbevo").apply { parentFile!!.mkdirs(); createNewFile() }
        return file.toUri().also { uri ->
            EncryptedDocument(uri).apply {
                initFromTemplate()
                writeMetadata(DonutMetadata(false))
                packageEncrypted(Password("secret", "a hint"))
            }
        }
    }

    /** Opens [uri] as the list's OpenDocument does, and waits for its password dialog. */
    private fun passwordDialogOf(uri: Uri): AlertDialog {
        EditorActivity.startForResult(list, uri)
        openEditor(shadowOf(list).nextStartedActivityForResult.intent)
        // The dialog shows once the file is found to be encrypted, after unpacking starts, so it
        // is polled for.
        waitFor("the password dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test fun anEncryptedMapAsksForItsPasswordAndOpensOnlyWithIt() {
        val dialog = passwordDialogOf(encryptedMap("cipher"))
        val input = findView(dialog.window!!.decorView) { it is EditText } as EditText

        input.setText("wrong")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The refusal shows as a TextView holding the incorrect-password text inside the same
        // dialog.
        waitFor("the refusal") { findView(dialog.window!!.decorView) { it is android.widget.TextView && it.text.toString() == application.getString(R.string.incorrectPasswordTip) } != null }
        assertTrue(dialog.isShowing)
        // No map content reaches the page after a refusal.
        assertFalse(sent.contains("'INIT'"))

        // A wrong password again, and the right one before the answer: the last one counts.
        input.setText("wrong")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        input.setText("secret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the map's content") { sent.contains("'INIT'") }
        assertFalse(dialog.isShowing)
    }

    @Test fun nothingIsWrittenOverTheMapBeforeItsContentHasLoaded() {
        // Leaving the editor while the page is still loading: the map is unpacked, the page not ready.
        val uri = newMap("loading")
        EditorActivity.startForResult(list, uri)
        // Built without openEditor, so the page never loads or renders.
        controller = Robolectric.buildActivity(EditorActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup()
        // Waits until the map's work exists and has finished, that is the map is unpacked.
        waitFor("the unpacked map") { work(uri).isNotEmpty() && workDone(uri) }
        controller.pause().stop().destroy()
        waitFor("the map's work") { workDone(uri) }
        // After leaving, the file still holds the template's central topic, not an empty map.
        assertTrue(savedContent(uri).contains("Central Topic"))

        // Cancel on the password dialog of an encrypted map leaves the editor, and the map as it was.
        val cipher = encryptedMap("untouched")
        // The encrypted bytes are kept to compare byte for byte after leaving.
        val before = File(cipher.path!!).readBytes()
        passwordDialogOf(cipher).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Cancel finishes the editor without opening the map.
        assertTrue(editor.isFinishing)
        controller.pause().stop().destroy()
        waitFor("the map's work") { workDone(cipher) }
        assertTrue(before.contentEquals(File(cipher.path!!).readBytes()))
    }

    @Test fun aMarkdownFileImportedInTheListBecomesANewMapThroughThePage() {
        val folder = openListOnGrantedFolder()
        // The text holds a line break, an apostrophe, double quotes and a backslash, each needing
        // escaping in a script argument.
        val markdown = File(application.cacheDir, "plan.md").apply { writeText("# Plan\n- It's \"done\" \\ now") }
        // The answer of the list's import request (code 0) with the picked file.
        ViewModels.getMainVm(list).perform(ResumeWithResult(markdown.toUri(), 0))
        // peek leaves the intent in place for nextStartedActivity to take.
        waitFor("the editor") { shadowOf(list).peekNextStartedActivity() != null }
        openEditor(shadowOf(list).nextStartedActivity)
        // Importing first creates one new map in the granted folder, named with the untitled-map
        // string.
        assertEquals(listOf(application.getString(R.string.untitled_map) + ".fenbevo"), folder.list()!!.toList())
        waitFor("the markdown") { sent.contains("IMPORT_MARKDOWN") }
        // One script line: the text as a quoted argument, its line break, quotes and backslash escaped.
        assertTrue(sent, sent.endsWith("""'IMPORT_MARKDOWN', '# Plan\n- It\'s "done" \\ now')"""))
        val sheet = """{"id":"s1","title":"Plan","rootTopic":{"id":"r1","title":"Plan"}}"""
        // The page answers with the parsed sheet, which the editor sends back as the map's
        // content.
        page(InterfaceName.ON_IMPORT_MARKDOWN_COMPLETED, """{"msg":"","sheet":$sheet}""")
        waitFor("the imported sheet") { sent.contains("'INIT'") }
        assertTrue(sent, sent.contains("\"Plan\""))
    }

    @Test fun aMapWhoseSheetHasNoTitleOpensWithAnUntitledSheet() {
        val uri = newMap("notitle")
        // The sheet here has no title field.
        EncryptedDocument(uri).initFromSheet("""[{"id":"s1","rootTopic":{"id":"r1","title":"Plan"}}]""")
        EditorActivity.start(list, uri)
        openEditor(shadowOf(list).nextStartedActivity)
        waitFor("the map's content") { sent.contains("'INIT'") }
        // The missing title is filled in as "Untitled".
        assertEquals("Untitled", editor.documentVm.sheets.value!![0].title)
    }

    @Test fun topicsAreEditedThroughActionsAndThePagesCommands() {
        openRenderedMap("edit")
        recordScripts()
        // The title editor shows only while the page edits a title.
        val titleEditor = findView(editor.window.decorView) { it is BottomEditor } as BottomEditor
        assertEquals(View.GONE, titleEditor.visibility)
        // The page's START_EDIT_TITLE payload: current text, its rectangle and width limit.
        val info = """{"text":"Central Topic","rect":{"x":10,"y":20,"w":100,"h":40},"maxWidth":300,"isUnedited":true,"isMatrixLabel":false}"""
        page(InterfaceName.START_EDIT_TITLE, info)
        assertTrue(editor.uiStateVm.current is EditingTitle)
        assertEquals(View.VISIBLE, titleEditor.visibility)
        assertEquals("Central Topic", titleEditor.text.toString())
        // Starting an edit sends no title change back.
        assertFalse(scripts.toString(), scripts.any { it.contains("CHANGE_TITLE") })

        // A topic added right after typing takes the typed title along; no title command follows.
        titleEditor.setText("Don't wait")
        editor.editorVm.dispatch(AddSubTopicAction())
        idle()
        // The typed title travels inside the ADD_TOPIC script, marked modified.
        assertTrue(sent, sent.contains("ADD_TOPIC', {type:'ADD_SUB_TOPIC',isModified:true,title:\"Don't wait\"}"))
        val added = scripts.size
        // 600 ms covers the half-second delay, so a pending title change would have been sent by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(scripts.toString(), scripts.drop(added).any { it.contains("CHANGE_TITLE") })
        page(InterfaceName.FINISH_EDIT_TITLE)
        assertTrue(editor.uiStateVm.current is Normal)
        idle()
        assertEquals(View.GONE, titleEditor.visibility)
        page(InterfaceName.START_EDIT_TITLE, info)
        assertEquals(View.VISIBLE, titleEditor.visibility)
        // Typing alone goes to the page half a second after the last key.
        titleEditor.setText("Later")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(sent, sent.contains("CHANGE_TITLE', {id:'',title:'Later',isModified:true}"))
    }

    @Test fun aNewMapTakesItsCentreTopicsNameWhenTheEditorIsLeft() {
        val folder = openListOnGrantedFolder()
        // The list creates a new map in the granted folder and starts the editor on it.
        ViewModels.getMainVm(list).perform(CreateFile())
        waitFor("the editor") { shadowOf(list).peekNextStartedActivity() != null }
        openEditor(shadowOf(list).nextStartedActivity)
        waitFor("the map's content") { sent.contains("'INIT'") }
        render()
        // The root topic's title is what the map's file is named after.
        changeTitle("Holiday plan")
        page(InterfaceName.ON_TAP_BLANK_AREA)
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        // The print failure lets the quit go on without a thumbnail.
        page(InterfaceName.PREPARE_PRINT_FAILED, "no printer")
        waitFor("the save on quit") { editor.isFinishing }
        controller.pause().stop().destroy()
        // The rename runs as work after the editor is gone, so the folder is polled.
        waitFor("the new name") { folder.list()!!.toList() == listOf("Holiday plan.fenbevo") }
    }

    @Test fun undoRedoZoomAndRecenterReachThePage() {
        openRenderedMap("undo")
        // Shortcuts are matched as from a hardware keyboard.
        editor.resources.configuration.keyboard = Configuration.KEYBOARD_QWERTY // a hardware keyboard
        val ctrlZ = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, KeyEvent.META_CTRL_ON)
        editor.dispatchKeyEvent(ctrlZ)
        idle()
        assertTrue(sent, sent.contains("UNDO"))
        // Shift added to Ctrl+Z means redo.
        editor.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON))
        idle()
        assertTrue(sent, sent.contains("REDO"))

        val ctrlEquals = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_EQUALS, 0, KeyEvent.META_CTRL_ON)
        editor.dispatchKeyEvent(ctrlEquals)
        idle()
        // Ctrl+= asks the web view model to zoom in.
        assertEquals(Zoom.IN, editor.webVm.zoomLive.value)
        // The web view zooms in and reports its new scale, which goes on to the page.
        val density = editor.resources.displayMetrics.density
        // Reports the scale growing from the density to 1.5 times it.
        shadowOf(web).webViewClient.onScaleChanged(web, density, density * 1.5f)
        idle()
        assertTrue(sent, sent.contains("SET_DEVICE_SCALE"))

        // A click on the toolbar recenters the map on the page.
        editor.findViewById<View>(R.id.toolbar).performClick()
        idle()
        assertTrue(sent, sent.contains("FOCUS_CENTER"))
    }

    private fun changeTitle(title: String) {
        // A sheet whose root topic carries the given title.
        val sheet = JsonObject().apply {
            addProperty("id", "sheet-1"); addProperty("title", "Sheet 1")
            add("rootTopic", JsonObject().apply { addProperty("id", "root-topic-1"); addProperty("title", title) })
        }
        // The sheet goes as a JSON string inside the payload, next to its index 0.
        page(InterfaceName.ON_CONTENT_CHANGED, Gson().toJson(mapOf("index" to 0, "content" to sheet.toString())))
    }

    /** The file's content.json; "" while a save is still writing the file. */
    private fun savedContent(uri: Uri) = runCatching { String(ZipHelper.readEntry(uri, "content.json")) }.getOrDefault("")

    @Test fun theIntervalSaveWritesThePagesContentIntoTheFile() {
        val uri = openRenderedMap("interval")
        changeTitle("Saved by the interval")
        // Moves the main looper's clock 61 seconds so the timed save falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Also waits for isSaving to clear, so teardown does not meet a save still in progress.
        waitFor("the save") { savedContent(uri).contains("Saved by the interval") && !editor.documentVm.isSaving }
    }

    @Test fun pausingSavesAndQuittingSavesAndCloses() {
        val uri = openRenderedMap("pause")
        changeTitle("Saved on pause")
        // Pausing alone triggers a save.
        controller.pause()
        waitFor("the save on pause") { savedContent(uri).contains("Saved on pause") && !editor.documentVm.isSaving }
        controller.resume()
        changeTitle("Saved on quit")
        page(InterfaceName.ON_TAP_BLANK_AREA)
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        // Quitting first asks the page for the map's thumbnail; here the page cannot print it.
        assertTrue(sent, sent.contains("PREPARE_PRINT"))
        page(InterfaceName.PREPARE_PRINT_FAILED, "no printer")
        waitFor("the save on quit, then the close") { savedContent(uri).contains("Saved on quit") && editor.isFinishing }
    }

    @Test fun everyCommandThePageSendsIsFoundByItsNameAndRuns() {
        openRenderedMap("bridge")
        val rect = """{"x":10,"y":20,"w":100,"h":40}"""
        val textRect = """{"text":"Central Topic","rect":$rect}"""
        val sheet = """{"id":"sheet-2","title":"Sheet 2","rootTopic":{"id":"root-2","title":"Central Topic"}}"""
        val content = Gson().toJson(mapOf("index" to 0, "content" to sheet))
        val node = """{"isSelected":true,"isInsertEnabled":true,"mathJax":"","link":"","label":"","preview":"",""" +
            """"attachmentTitle":"","markers":[],"formatInfo":{},"enabledActions":[],"audioNote":"","quickStyles":[]}"""
        // What editor/index.html sends with each name; FAILED_TO_OPEN goes last, it ends the session.
        val payloads = linkedMapOf(
            InterfaceName.AFTER_ADD_SHEET to sheet,
            InterfaceName.AFTER_THEME_CHANGED to """{"theme":{"color":"c","skeleton":"s"},"background":"#ffffff"}""",
            InterfaceName.INIT_FROM_XML to "[$sheet]",
            InterfaceName.INIT_SNOWBIRD to "{}",
            InterfaceName.LOAD_XAP_FILE to """{"id":"1","name":"missing.png"}""",
            InterfaceName.ON_CONTENT_CHANGED to content,
            InterfaceName.ON_OUTLINER_CHANGED to content,
            InterfaceName.ON_DB_TAP_VIEW to "",
            InterfaceName.ON_DB_TAP_SVG to """{"width":100,"height":50,"scrollX":0,"scrollY":0}""",
            InterfaceName.ON_DRAG_START to "",
            InterfaceName.ON_DRAG_END to "",
            InterfaceName.ON_RELATIONSHIP_DRAG_START to "",
            InterfaceName.ON_ADD_RELATIONSHIP_FINISHED to "",
            InterfaceName.ON_FOCUS_COMPONENT_COMPLETED to "0",
            InterfaceName.ON_NODE_INFO_CHANGED to node,
            InterfaceName.ON_SELECTED_CHANGED to node,
            InterfaceName.ON_SEARCH_IN_MODEL_COMPLETED to "[]",
            InterfaceName.ON_SHOW_OUTLINER_CONTEXT_MENU to "topic-1",
            InterfaceName.ON_TAP_VIEW to """{"rect":$rect,"isPressSvg":false}""",
            InterfaceName.ON_TAP_BLANK_AREA to "",
            InterfaceName.SCROLL_BY to """{"x":0,"y":10}""",
            InterfaceName.SET_CLIPBOARD_CONTENT to "Central Topic",
            InterfaceName.UPDATE_TOPIC_TITLE_RECT to rect,
            InterfaceName.START_EDIT_TITLE to """{"text":"Central Topic","rect":$rect,"maxWidth":300,"isUnedited":true,"isMatrixLabel":false}""",
            InterfaceName.FINISH_EDIT_TITLE to "",
            InterfaceName.START_EDIT_LABEL to textRect,
            InterfaceName.START_EDIT_LINK to textRect,
            InterfaceName.START_EDIT_NOTE to textRect,
            InterfaceName.WRITE_BASE64 to """{"id":"1","data":"aGVsbG8=","ext":"png"}""",
            InterfaceName.ON_IMPORT_MARKDOWN_COMPLETED to """{"msg":"","sheet":$sheet}""",
            InterfaceName.ON_GENERATE_MARKDOWN_COMPLETED to """{"data":"# Central Topic","name":"map","msg":""}""",
            InterfaceName.PREPARE_PRINT_CALLBACK to """{"width":100,"height":100}""",
            InterfaceName.PREPARE_PRINT_FAILED to "no printer",
            InterfaceName.ON_WEB_VIDEO_INTERACT_BUTTON_CLICKED to """{"embedUrl":"","url":"https://video.example.com/1","thumbnail":""}""",
            InterfaceName.ON_RENDERED to """{"theme":{"color":"c","skeleton":"s"},"background":"#ffffff"}""",
            InterfaceName.FAILED_TO_OPEN to "broken",
        )
        // Every InterfaceName needs a payload here, so a new command without one fails this check.
        assertEquals(InterfaceName.values().toSet(), payloads.keys)
        val failed = mutableListOf<String>()
        for ((name, param) in payloads) {
            // These two names are left out of the constructor check.
            if (name != InterfaceName.ON_CONTENT_CHANGED && name != InterfaceName.ON_OUTLINER_CHANGED) {
                // Each name's class, built with its no-argument constructor, must be an
                // AbstractInterfaceCommand.
                assertTrue(name.name, Class.forName(name.clz).getDeclaredConstructor().newInstance() is AbstractInterfaceCommand)
            }
            // Cleared before each command, so an error logged is charged to that command.
            ShadowLog.clear()
            page(name, param)
            // The markdown file is written off the main thread, then its share starts.
            if (name == InterfaceName.ON_GENERATE_MARKDOWN_COMPLETED) waitFor("the markdown share") { editor.uiStateVm.current is ShowingShareActivity }
            // Printing needs the real WebView's print adapter, which Robolectric's WebView lacks.
            if (name == InterfaceName.PREPARE_PRINT_CALLBACK) continue
            // A handler that threw logs this error; its throwable is collected so all failing
            // commands show at once.
            if (ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg.contains("Something wrong while handling") }) {
                failed += name.name + ": " + ShadowLog.getLogs().first { it.msg.contains("Something wrong") }.throwable
            }
        }
        assertEquals(emptyList<String>(), failed)
        // FAILED_TO_OPEN, sent last, leaves the editor in its failed state.
        assertTrue(editor.uiStateVm.current.toString(), editor.uiStateVm.current is FailedToOpen)
    }
}
