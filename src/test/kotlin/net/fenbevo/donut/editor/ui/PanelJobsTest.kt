package net.fenbevo.donut.editor.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.net.toUri
import app.archive.EncryptedDocument
import app.editor.vm.editorVm
import app.editor.vm.storeViewModel
import app.editor.vm.ColorViewModel2
import app.editor.vm.uiStateVm
import com.google.gson.Gson
import editor.actions.StyleAction
import editor.actions.ShowSearchAction
import search.SearchPanel
import editor.actions.ShowSheetAction
import net.fenbevo.donut.editor.ui.sheet.SheetPanel
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import app.service.AppEnvironment
import net.fenbevo.donut.user.ui.PurchaseActivity
import net.fenbevo.donut.user.domain.User
import editor.actions.GotoGalleryAction
import net.fenbevo.donut.LauncherActivity
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.ui.format.FormatPanel
import net.fenbevo.donut.editor.ui.format.sub.ColorListAdapter
import net.fenbevo.donut.editor.ui.format.sub.ColorPanel
import net.fenbevo.donut.editor.ui.format.cell.ColorPickerCell
import app.format.panel.TopicFormatPanel
import androidx.recyclerview.widget.RecyclerView
import net.fenbevo.donut.editor.webview.JSInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The jobs of the editor's panels from the program's start: the document list opens a map in
 * EditorActivity, the page renders it (no JavaScript runs here: the page's answers go through the
 * editor's bridge JSInterface), and a panel sends its commands to the page.
 */
@RunWith(RobolectricTestRunner::class)
class PanelJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var list: DocumentManagerActivity
    private lateinit var controller: ActivityController<EditorActivity>
    private val editor get() = controller.get()
    private lateinit var web: WebView

    @Before fun startTheProgram() {
        net.fenbevo.donut.startUp()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        list = Robolectric.buildActivity(DocumentManagerActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        idle()
    }

    @After fun stopTheProgram() {
        AppEnvironment.currentUser = null
        AppEnvironment.setLicenseValid(false); AppEnvironment.setTrialValid(false)
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(600) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    private val sent: String get() = shadowOf(web).lastEvaluatedJavascript ?: ""

    private fun page(name: InterfaceName, param: String = "") {
        val bridge = shadowOf(web).getJavascriptInterface("Native") as JSInterface
        bridge.handle(Gson().toJson(mapOf("name" to name.name, "param" to param)))
        idle()
    }

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }

    private fun <T : View> find(type: Class<T>): T = find(editor.window.decorView, type)!!

    /** Opens a new map as the list's CreateFile does and lets the page render it. */
    private fun openRenderedMap(name: String): Uri {
        val file = File(app.filesDir, "maps/$name.fenbevo")
        file.parentFile!!.mkdirs(); file.delete(); file.createNewFile()
        val uri = file.toUri().also { EncryptedDocument(it).record() }
        EditorActivity.start(list, uri)
        val intent: Intent = shadowOf(list).nextStartedActivity
        controller = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
        web = find(WebView::class.java)
        waitFor("the page") { shadowOf(web).lastLoadedUrl != null }
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        waitFor("the map's content") { sent.contains("'INIT'") }
        page(InterfaceName.ON_RENDERED, """{"theme":{"color":"c","skeleton":"s"},"background":"#ffffff"}""")
        return uri
    }

    /** Lays the screen out as a frame would, so pagers and lists build their pages. */
    private fun layOut() {
        val root = editor.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        idle()
    }

    /** The page reports the central topic selected, with its format. */
    private fun selectTopic(extra: String = "") {
        val node = """{"isSelected":true,"isInsertEnabled":true,"mathJax":"","link":"","label":"","preview":"",
            "attachmentTitle":"","markers":[],"enabledActions":[],"audioNote":"","quickStyles":[]$extra,
            "formatInfo":{"sheet":{"background":"#ffffff","multiLineColors":"none"},"node":{"type":"topic",
            "topic":{"fillColor":"#ffffff"},"text":{"font":"Roboto","size":14,"color":"#000000","sheet":""}}}}"""
        page(InterfaceName.ON_SELECTED_CHANGED, node)
        page(InterfaceName.ON_NODE_INFO_CHANGED, node)
    }

    @Test fun theFormatPanelSendsTheChosenTopicColourToThePage() {
        openRenderedMap("format")
        selectTopic()
        editor.editorVm.dispatch(StyleAction())
        idle()
        val panel = find(FormatPanel::class.java)
        assertEquals(View.VISIBLE, panel.visibility)
        layOut()
        // The topic tab's first colour cell is the fill; it opens the colour panel on that type.
        find(find(TopicFormatPanel::class.java), ColorPickerCell::class.java)!!.performClick()
        idle()
        val colours = find(find(ColorPanel::class.java), RecyclerView::class.java)!!.adapter as ColorListAdapter
        val cell = colours.onCreateViewHolder(panel, 0).also { colours.onBindViewHolder(it, 3) }
        cell.itemView.performClick()
        idle()
        val palette = editor.storeViewModel(ColorViewModel2::class.java).let { it.palettes[it.groupIndex.value!!] }
        assertTrue(sent, sent.contains("CHANGE_SHAPE_COLOR") && sent.contains(palette[3]))
    }

    @Test fun anImageFromTheGalleryGoesToTheSelectedTopic() {
        openRenderedMap("gallery")
        selectTopic()
        // The gallery is a premium feature: without a licence the purchase screen opens instead.
        editor.editorVm.dispatch(GotoGalleryAction())
        idle()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity.component?.className)
        AppEnvironment.currentUser = User("ann", "ann", "ann@example.com", "token", "1", false)
        AppEnvironment.setLicenseValid(true); AppEnvironment.setTrialValid(true)
        editor.editorVm.dispatch(GotoGalleryAction())
        idle()
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Android hands the chosen picture back to the editor.
        val picture = File(app.cacheDir, "picture.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())) }
        shadowOf(editor).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(picture.toUri()))
        waitFor("the image") { sent.contains("CHANGE_IMAGE") }
        assertTrue(sent, sent.contains("xap:resources/"))
    }

    @Test fun theSheetPanelAddsASheetThroughItsDialog() {
        openRenderedMap("sheets")
        editor.editorVm.dispatch(ShowSheetAction())
        idle()
        val panel = find(SheetPanel::class.java)
        assertEquals(View.VISIBLE, panel.visibility)
        val toolbar = find(panel, androidx.appcompat.widget.Toolbar::class.java)!!
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        find(dialog.window!!.decorView, EditText::class.java)!!.setText("Plan B")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the new sheet") { sent.contains("ADD_SHEET") }
        assertTrue(sent, sent.contains("Plan B"))
    }

    @Test fun theSearchPanelListsResultsAndJumpsToTheChosenOne() {
        openRenderedMap("search")
        editor.editorVm.dispatch(ShowSearchAction())
        idle()
        val panel = find(SearchPanel::class.java)
        val field = find(panel, androidx.appcompat.widget.SearchView::class.java)!!
        field.setQuery("Central", false)
        idle()
        assertTrue(sent, sent.contains("SEARCH_IN_MODEL") && sent.contains("Central"))
        page(InterfaceName.ON_SEARCH_IN_MODEL_COMPLETED, """[{"title":"Sheet 1","results":[{"id":"root-topic-1","type":"title","text":"Central Topic"}]}]""")
        val results = find(panel, RecyclerView::class.java)!!
        assertEquals(View.VISIBLE, results.visibility)
        val adapter = results.adapter!!
        val row = adapter.onCreateViewHolder(results, adapter.getItemViewType(1)).also { adapter.onBindViewHolder(it, 1) }
        row.itemView.performClick()
        field.setQuery("Central", true)
        idle()
        assertTrue(sent, sent.contains("FOCUS_COMPONENT_BY_ID") && sent.contains("root-topic-1"))
    }
}
