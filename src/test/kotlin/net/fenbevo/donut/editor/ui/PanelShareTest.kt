/*
 * Drives the editor's share actions and the document list's template action under Robolectric, and
 * judges each by the intent its activity started. A share test opens a rendered map and dispatches
 * an action to the editor's view model. The Markdown case then hands in the page's completion
 * message and waits for the share sheet. sharedText unpacks the chooser, checks that it wraps
 * ACTION_SEND with a content URI under the app's provider authority, and reads that stream back
 * through the content resolver. The PDF case expects the purchase screen to open instead.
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
class PanelShareTest : EditorPageTest() {
    /** The share sheet the program started: a chooser around ACTION_SEND with a content:// stream. */
    private fun sharedText(): String {
        // nextStartedActivity removes the intent from the shadow's queue, so each call to
        // sharedText consumes one started activity.
        val chooser = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual send intent in EXTRA_INTENT; the !! fails the test when
        // it is absent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // openInputStream below resolves the URI through this authority, so the check pins which
        // provider serves the shared file.
        assertEquals("net.fenbevo.donut.contentprovider", stream.authority)
        // The whole stream is read as UTF-8 and closed by use; the result is the exact text a
        // receiving app would get.
        return app.contentResolver.openInputStream(stream)!!.use { it.readBytes() }.toString(Charsets.UTF_8)
    }

    @Test fun theMarkdownThePageWritesReachesTheShareSheet() {
        openRenderedMap("sharemd")
        // The action alone yields no text; the Markdown comes back from the page as a separate
        // message.
        editor.editorVm.dispatch(ShareMarkdownAction())
        idle()
        // The data field "# Central Topic" is the exact text the assertion expects in the shared
        // file, name matches the map opened above, and msg is empty.
        page(InterfaceName.ON_GENERATE_MARKDOWN_COMPLETED, """{"data":"# Central Topic","name":"sharemd","msg":""}""")
        // peek leaves the intent queued, so sharedText can still take it with nextStartedActivity.
        waitFor("the share sheet") { shadowOf(editor).peekNextStartedActivity() != null }
        assertEquals("# Central Topic", sharedText())
    }

    @Test fun aPdfFromAnUnpaidUserOpensThePurchaseScreen() {
        openRenderedMap("sharepdf")
        editor.editorVm.dispatch(ShareAsPdfAction())
        idle()
        // Only the component's class name is compared, so any explicit intent to PurchaseActivity
        // passes.
        assertEquals(PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }

    @Test fun gotoTemplateFromTheDocumentListOpensTheTemplates() {
        // GotoTemplate goes to the document list's main view model, not the editor's, so the
        // started activity is read from list.
        ViewModels.getMainVm(list).dispatch(net.fenbevo.donut.documentmanager.action.GotoTemplate())
        idle()
        // The templates activity is named by string rather than by class reference.
        assertEquals("net.fenbevo.donut.editor.TemplatesActivity", shadowOf(list).nextStartedActivity.component!!.className)
    }
}
