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
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.common.getStringId
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.ui.ContextMenuView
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
class PanelJobsTest : EditorPageTest() {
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

    /** What the sheet panel's add button dispatches. */
    @Test fun addingASheetThroughItsDialogSendsItToThePage() {
        openRenderedMap("sheets")
        editor.editorVm.dispatch(ShowSheetAddDialogAction())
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

    @Test fun theTopicsContextMenuShowsEachEntryByItsTitleInItsScroller() {
        openRenderedMap("menu")
        val entries = listOf("EDIT_TITLE", "REMOVE", "FOLD", "DUPLICATE", "COPY", "PASTE", "DELETE_SINGLE_TOPIC")
        selectTopic(""","enabledActions":${Gson().toJson(entries)}""")
        page(InterfaceName.ON_TAP_VIEW, """{"rect":{"x":500,"y":900,"w":80,"h":40}}""")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        layOut()
        val menu = find(ContextMenuView::class.java)
        assertEquals(View.VISIBLE, menu.visibility)
        // The entries shown, in the horizontal scroller, each with its title in view.
        val scroller = find(menu, HorizontalScrollView::class.java)!!
        val shown = (scroller.getChildAt(0) as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }
            .filter { it.visibility == View.VISIBLE }
        val titles = shown.map { it.findViewById<TextView>(R.id.title) }
        assertEquals(entries.map { app.getString(getStringId("editor_" + it.lowercase())) }, titles.map { it.text.toString() })
        assertTrue(titles.all { it.visibility == View.VISIBLE && it.width > 0 })
        assertTrue(shown.all { it.width > 0 })
        // Only the first entry's divider is hidden.
        assertEquals(listOf(View.GONE) + List(entries.size - 1) { View.VISIBLE }, shown.map { it.findViewById<View>(R.id.divider).visibility })
    }
}
