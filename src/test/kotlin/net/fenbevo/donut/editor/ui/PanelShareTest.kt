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
import app.documents.ViewModels
import editor.actions.ShareFenbevoAction
import editor.actions.ShareMarkdownAction
import editor.actions.ShareAsPdfAction
import editor.actions.ShowSearchAction
import search.SearchPanel
import editor.actions.ShowSheetAddDialogAction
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
 * Sharing from the editor; the jobs of the editor's panels from the program's start: the document list opens a map in
 * EditorActivity, the page renders it (no JavaScript runs here: the page's answers go through the
 * editor's bridge JSInterface), and a panel sends its commands to the page.
 */
@RunWith(RobolectricTestRunner::class)
class PanelShareTest {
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


    /** The share sheet the program started: a chooser around ACTION_SEND with a content:// stream. */
    private fun sharedText(): String {
        val chooser = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertEquals("net.fenbevo.donut.contentprovider", stream.authority)
        return app.contentResolver.openInputStream(stream)!!.use { it.readBytes() }.toString(Charsets.UTF_8)
    }

    @Test fun theMarkdownThePageWritesReachesTheShareSheet() {
        openRenderedMap("sharemd")
        editor.editorVm.dispatch(ShareMarkdownAction())
        idle()
        page(InterfaceName.ON_GENERATE_MARKDOWN_COMPLETED, """{"data":"# Central Topic","name":"sharemd","msg":""}""")
        waitFor("the share sheet") { shadowOf(editor).peekNextStartedActivity() != null }
        assertEquals("# Central Topic", sharedText())
    }

    @Test fun aPdfFromAnUnpaidUserOpensThePurchaseScreen() {
        openRenderedMap("sharepdf")
        editor.editorVm.dispatch(ShareAsPdfAction())
        idle()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }

    @Test fun gotoTemplateFromTheDocumentListOpensTheTemplates() {
        ViewModels.getMainVm(list).dispatch(net.fenbevo.donut.documentmanager.action.GotoTemplate())
        idle()
        assertEquals("net.fenbevo.donut.editor.TemplatesActivity", shadowOf(list).nextStartedActivity.component!!.className)
    }
}
