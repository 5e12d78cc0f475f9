/*
 * Checks the LaTeX equation editor and the insert panel's Back handling on a map rendered by the
 * base class. While no licensed user is set, ShowMathJaxAction starts PurchaseActivity. After a
 * test sets a user and valid license and trial flags on AppEnvironment, the same action shows
 * LatexEditorView instead; the base class's stopTheProgram clears those flags afterwards. Edits
 * are simulated by handing the LaTeX WebView's client a latex-content URL and moving the main
 * looper clock forward, after which the CHANGE_MATH_JAX script is read from the main WebView.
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
import org.junit.Assert.assertFalse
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
import java.time.Duration
import app.editor.mathjax.LatexEditorView
import app.editor.mathjax.LatexWebView
import editor.actions.ShowMathJaxAction
import editor.actions.ShowInsertAction
import android.view.KeyEvent
import net.fenbevo.donut.editor.states.Normal
import net.fenbevo.donut.editor.ui.insert.InsertPanel

/**
 * The insert jobs of the editor's panels from the program's start: the document list opens a map in
 * EditorActivity, the page renders it (no JavaScript runs here: the page's answers go through the
 * editor's bridge JSInterface), and a panel sends its commands to the page.
 */
@RunWith(RobolectricTestRunner::class)
class PanelInsertTest : EditorPageTest() {
    /** The LaTeX editor (a premium feature) sends the typed equation to the selected topic. */
    @Test fun anEquationFromTheLatexEditorGoesToThePage() {
        openRenderedMap("equation")
        selectTopic()
        editor.editorVm.dispatch(ShowMathJaxAction())
        idle()
        // With no licensed user the action starts PurchaseActivity; the ?. turns a missing start
        // into a failed comparison rather than a crash.
        assertEquals(PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity.component?.className)
        // A user plus valid license and trial flags; after these, the same action opens the LaTeX
        // editor.
        AppEnvironment.currentUser = User("ann", "ann", "ann@example.com", "token", "1", false)
        AppEnvironment.setLicenseValid(true); AppEnvironment.setTrialValid(true)
        editor.editorVm.dispatch(ShowMathJaxAction())
        idle()
        val panel = find(LatexEditorView::class.java)
        val latex = find(panel, LatexWebView::class.java)!!
        // The LaTeX page reports each edit by navigating to its content scheme, URL-encoded.
        assertTrue(shadowOf(latex).webViewClient.shouldOverrideUrlLoading(latex, "latex-content://x%5E2%20%2B%201"))
        // idleFor moves the looper clock 1.6 s ahead and runs every task due by then, including
        // work posted with a delay up to that time, which plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(sent, sent.contains("CHANGE_MATH_JAX") && sent.contains("x^2 + 1"))
    }

    /** An equation's backslash commands reach the page as typed. */
    @Test fun anEquationWithABackslashCommandGoesToThePageAsTyped() {
        openRenderedMap("equation-frac")
        selectTopic()
        AppEnvironment.currentUser = User("ann", "ann", "ann@example.com", "token", "1", false)
        AppEnvironment.setLicenseValid(true); AppEnvironment.setTrialValid(true)
        editor.editorVm.dispatch(ShowMathJaxAction())
        idle()
        val latex = find(find(LatexEditorView::class.java), LatexWebView::class.java)!!
        // The URL carries \frac{1}{2} percent-encoded: %5C for the backslash and %7B and %7D for
        // the braces.
        assertTrue(shadowOf(latex).webViewClient.shouldOverrideUrlLoading(latex, "latex-content://%5Cfrac%7B1%7D%7B2%7D"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        // The raw string holds two backslashes, so the script's JavaScript literal '\\frac{1}{2}'
        // is expected, which the page reads as \frac{1}{2} with one backslash.
        assertTrue(sent, sent.contains("""'CHANGE_MATH_JAX', '\\frac{1}{2}')"""))
    }

    /** One Back closes the insert panel, as it does the format panel. */
    @Test fun oneBackClosesTheInsertPanel() {
        openRenderedMap("insert-back")
        selectTopic()
        editor.editorVm.dispatch(ShowInsertAction())
        waitFor("the insert panel") { find(InsertPanel::class.java).visibility == View.VISIBLE }
        // A real Back key event goes through the activity's key dispatch rather than
        // PressBackAction, so the path a device key takes is the one tested.
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The state's toString is the failure message, showing which state the editor stayed in.
        assertTrue(editor.uiStateVm.current.toString(), editor.uiStateVm.current is Normal)
        assertFalse(find(InsertPanel::class.java).isShown)
    }
}
