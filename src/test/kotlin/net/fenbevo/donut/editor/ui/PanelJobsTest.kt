/*
 * Drives the editor's panels under Robolectric from the user's side. Each test opens a map,
 * selects a topic or taps one through a JSON report passed to `page`, acts on a toolbar row,
 * panel, dialog or context menu, and then checks either the views or the text in `sent` that the
 * page would receive. The layout helpers size the window in pixels and let the main looper run
 * before any view's place on screen is read. `viewAt` and `tap` route a touch through the window's
 * own hit-testing, so a view covered by another one does not receive it. Tests that take a licence
 * set it on `AppEnvironment` themselves.
 */
package net.fenbevo.donut.editor.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.net.toUri
import app.archive.EncryptedDocument
import app.editor.vm.editorVm
import app.editor.vm.storeViewModel
import app.editor.vm.ColorViewModel2
import app.editor.vm.uiStateVm
import app.editor.vm.outlinerVm
import app.editor.vm.popupVm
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
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.ui.insert.InsertPanel
import net.fenbevo.donut.editor.ui.sheet.SheetPanel
import org.robolectric.annotation.Config
import java.time.Duration
import android.widget.HorizontalScrollView
import app.common.getStringId
import net.fenbevo.donut.editor.ui.ContextMenuView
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

/**
 * The jobs of the editor's panels from the program's start: the document list opens a map in
 * EditorActivity, the page renders it (no JavaScript runs here: the page's answers go through the
 * editor's bridge JSInterface), and a panel sends its commands to the page.
 */
@RunWith(RobolectricTestRunner::class)
class PanelJobsTest : EditorPageTest() {
    /** Presses a row of the editor toolbar's menu. */
    private fun menu(row: Int) {
        // performIdentifierAction runs the row's handler as if it had been chosen, without opening
        // the overflow; the idle that follows runs whatever that handler posted to the main
        // looper.
        find(editor.findViewById(R.id.appBar), MaterialToolbar::class.java)!!.menu.performIdentifierAction(row, 0)
        idle()
    }

    /** Lays out a phone's screen (the AppRunner start's) and lets the panels' slides end. */
    private fun layOutPhone() {
        // The first pass gives the views sizes, the one-second idle lets the slides end, and the
        // second pass measures again so that the positions read afterwards are the final ones.
        layOut(720, 1280)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        layOut(720, 1280)
    }

    /**
     * Index 1 of the window location is the top edge in window coordinates, so it can be compared
     * across views with different parents, which View.top (relative to the parent) cannot.
     */
    private fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]

    /** The view that a tap at ([x], [y]) reaches: the last drawn one there. */
    private fun viewAt(v: View, x: Int, y: Int): View? {
        // A view that is hidden, has no visible part, or does not cover the point ends the search
        // down this branch.
        val r = Rect()
        if (!v.isShown || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null
        // Children are tried from last to first because later children draw on top; the first hit
        // found going down wins, and a group none of whose children is hit returns itself.
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) viewAt(v.getChildAt(i), x, y)?.let { return it }
        return v
    }

    /**
     * 360 by 640 dp at xhdpi (2x) is 720 by 1280 pixels, the size that layOutPhone lays out.
     */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test fun thePanelsThatTheMenuOpensLieBetweenTheToolbarAndTheBottomBar() {
        openSavedMap("layout")
        selectTopic()
        val toolbar = editor.findViewById<View>(R.id.appBar)
        val bar = editor.findViewById<View>(R.id.bottom_bar)
        // Each toolbar row is paired with the panel it should open; the reset to Normal after each
        // check makes the next row open from the plain editor.
        for ((row, type) in listOf(R.id.editor_show_format to FormatPanel::class.java,
                R.id.editor_show_insert to InsertPanel::class.java, R.id.editor_show_sheet to SheetPanel::class.java)) {
            menu(row)
            layOutPhone()
            val panel = find(type)
            assertTrue(type.simpleName, panel.isShown && panel.height > 0)
            // The panel must start at or below the toolbar's bottom edge and end at or above the
            // bottom bar's top edge.
            assertTrue(type.simpleName, top(panel) >= top(toolbar) + toolbar.height && top(panel) + panel.height <= top(bar))
            editor.uiStateVm.resetToNormal()
            idle()
        }
        // The search page: a tap on its field reaches the field; a search that finds nothing says so.
        menu(R.id.editor_search)
        layOutPhone()
        val search = find(SearchPanel::class.java)
        val field = find(search, androidx.appcompat.widget.SearchView::class.java)!!
        val spot = Rect().also { field.getGlobalVisibleRect(it) }
        // The hit is usually a view inside the SearchView, so the walk goes up through the
        // parents; it stops at the decor view, whose parent is not a View.
        val tapped = generateSequence(viewAt(editor.window.decorView, spot.centerX(), spot.centerY())) { it.parent as? View }
        assertTrue(tapped.contains(field))
        field.setQuery("Nowhere", false)
        // The page answers the query with an empty result list, after which the panel must show a
        // non-empty message.
        page(InterfaceName.ON_SEARCH_IN_MODEL_COMPLETED, "[]")
        val tip = search.findViewById<TextView>(R.id.emptyText)
        assertTrue(tip.isShown && tip.text.isNotEmpty())
    }

    /** A finger's tap at the middle of [v]'s part on screen, through the window. */
    private fun tap(v: View) {
        val spot = Rect().also { v.getGlobalVisibleRect(it) }
        // A DOWN and an UP at the same point form a tap; sending them through the decor view goes
        // through real hit-testing, which performClick would skip.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            editor.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, spot.exactCenterX(), spot.exactCenterY(), 0))
        idle()
    }

    /** In both orientations the bar's tools lie side by side on screen, and a tap on each reaches it. */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test fun theBottomBarsToolsShowInARowAndTakeTapsInBothOrientations() {
        openSavedMap("turned")
        selectTopic()
        // The buttons of the bar, the lists' tools in place of the lists.
        fun row(width: Int, height: Int, vararg ids: Int): List<View> {
            layOut(width, height)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            layOut(width, height)
            // An id of a ViewGroup contributes its children and any other id contributes its view,
            // so the two lists count as their separate tools.
            val views = ids.map { editor.findViewById<View>(it) }.flatMap { v -> (v as? ViewGroup)?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } } ?: listOf(v) }
            val spots = views.map { Rect().also { r -> assertTrue(it.isShown && it.getGlobalVisibleRect(r)) } }
            // More views than ids means at least one list gave more than one tool; each tool must
            // have a non-empty area inside the screen.
            assertTrue(spots.toString(), spots.size > ids.size && spots.all { it.width() > 0 && it.height() > 0 && Rect(0, 0, width, height).contains(it) })
            // Neighbours in id order must run left to right without overlapping and share some
            // height, which makes one row.
            assertTrue(spots.toString(), spots.zipWithNext().all { (a, b) -> a.right <= b.left && a.top < b.bottom && b.top < a.bottom })
            return views
        }
        // In portrait the first tool of firstList must send ADD_SUB_TOPIC to the page.
        tap(row(720, 1280, R.id.firstList)[0])
        assertTrue(sent, sent.contains("ADD_SUB_TOPIC"))
        // Switches to a 640 by 360 dp landscape screen and hands the new configuration to the
        // activity controller.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi")
        controller.configurationChange(app.resources.configuration)
        // tools[0] and tools[1] are the back and more buttons only while neither is a ViewGroup,
        // since groups are replaced by their children.
        val tools = row(1280, 720, R.id.backButton, R.id.moreButton, R.id.firstList, R.id.secondList)
        tap(editor.findViewById<ViewGroup>(R.id.secondList).getChildAt(0))
        // The first tool of secondList must produce the last command sent, and that command must
        // end with the UNDO call.
        assertTrue(sent, sent.endsWith("UNDO')"))
        tap(tools[2])
        assertTrue(sent, sent.contains("ADD_SUB_TOPIC"))
        tap(tools[1])
        // The first tap on moreButton opens the outliner; the test taps it once more before
        // tapping the back button.
        assertTrue(editor.outlinerVm.isOpened.value!!)
        tap(tools[1])
        tap(tools[0])
        // The back button must move the UI state to LeavingEditorActivity.
        assertTrue(editor.uiStateVm.current.toString(), editor.uiStateVm.current is net.fenbevo.donut.editor.states.LeavingEditorActivity)
    }

    @Test fun theFormatPanelSendsTheChosenTopicColourToThePage() {
        openSavedMap("format")
        selectTopic()
        menu(R.id.editor_show_format)
        val panel = find(FormatPanel::class.java)
        assertEquals(View.VISIBLE, panel.visibility)
        layOut()
        // The topic tab's first colour cell is the fill; it opens the colour panel on that type.
        find(find(TopicFormatPanel::class.java), ColorPickerCell::class.java)!!.performClick()
        idle()
        layOut()
        // The row of the 11 group colours and the chosen group's palette show; the last group can be chosen.
        val colourPanel = find(ColorPanel::class.java)
        val groups = colourPanel.findViewById<ViewGroup>(R.id.cellContainer)
        val list = colourPanel.findViewById<RecyclerView>(R.id.cellList)
        val model = editor.storeViewModel(ColorViewModel2::class.java)
        // Masking with 0xFFFFFF drops the alpha before formatting, so an opaque red 0xFFFF0000
        // reads "#ff0000"; the group cells must match the model's colours in order.
        assertEquals(model.colors.toList(), (0 until groups.childCount).map { String.format("#%06x", (groups.getChildAt(it).background as ColorDrawable).color and 0xFFFFFF) })
        // Child 10 is the eleventh cell, the last of the 11 groups.
        groups.getChildAt(10).performClick()
        idle()
        layOut()
        assertTrue(groups.height > 0 && list.height > 0 && list.childCount > 0)
        val colours = list.adapter as ColorListAdapter
        // Binds position 3 of the palette, so the colour expected below is palettes[10][3], the
        // fourth colour of the eleventh group.
        val cell = colours.onCreateViewHolder(panel, 0).also { colours.onBindViewHolder(it, 3) }
        cell.itemView.performClick()
        idle()
        assertTrue(sent, sent.contains("CHANGE_SHAPE_COLOR") && sent.contains(model.palettes[10][3]))
    }

    @Test fun anImageFromTheGalleryGoesToTheSelectedTopic() {
        openRenderedMap("gallery")
        selectTopic()
        // The gallery is a premium feature: without a licence the purchase screen opens instead.
        editor.editorVm.dispatch(GotoGalleryAction())
        idle()
        // Without a licence the gallery action starts PurchaseActivity instead of a picker.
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
        // The image command must name a map resource path, not the picked file's own path.
        assertTrue(sent, sent.contains("xap:resources/"))
    }

    /** What the sheet panel's add button dispatches. */
    @Test fun addingASheetThroughItsDialogSendsItToThePage() {
        openRenderedMap("sheets")
        editor.editorVm.dispatch(ShowSheetAddDialogAction())
        idle()
        // The add action shows an AlertDialog, the latest dialog Robolectric recorded.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        find(dialog.window!!.decorView, EditText::class.java)!!.setText("Plan B")
        // The positive button confirms the typed name.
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
        // Passing false only sets the text; the SEARCH_IN_MODEL check below needs no submit.
        field.setQuery("Central", false)
        idle()
        assertTrue(sent, sent.contains("SEARCH_IN_MODEL") && sent.contains("Central"))
        // The page's answer holds one sheet with one title result for the topic root-topic-1.
        page(InterfaceName.ON_SEARCH_IN_MODEL_COMPLETED, """[{"title":"Sheet 1","results":[{"id":"root-topic-1","type":"title","text":"Central Topic"}]}]""")
        val results = find(panel, RecyclerView::class.java)!!
        assertEquals(View.VISIBLE, results.visibility)
        val adapter = results.adapter!!
        // The view type is read for position 1 so the holder matches the kind of row bound there.
        val row = adapter.onCreateViewHolder(results, adapter.getItemViewType(1)).also { adapter.onBindViewHolder(it, 1) }
        row.itemView.performClick()
        field.setQuery("Central", true)
        idle()
        // Choosing the result must ask the page to focus the topic by its id.
        assertTrue(sent, sent.contains("FOCUS_COMPONENT_BY_ID") && sent.contains("root-topic-1"))
    }

    @Test fun theTopicsContextMenuShowsEachEntryByItsTitleInItsScroller() {
        openRenderedMap("menu")
        val entries = listOf("EDIT_TITLE", "REMOVE", "FOLD", "DUPLICATE", "COPY", "PASTE", "DELETE_SINGLE_TOPIC")
        // Gson writes the names as a JSON array, spliced into the topic's report as
        // enabledActions.
        selectTopic(""","enabledActions":${Gson().toJson(entries)}""")
        // A tap report without an iconType is what opens the topic's context menu.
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
        // Each title is the string resource named editor_ plus the lowercased entry, e.g.
        // DELETE_SINGLE_TOPIC gives editor_delete_single_topic; the titles must keep the entries'
        // order.
        assertEquals(entries.map { app.getString(getStringId("editor_" + it.lowercase())) }, titles.map { it.text.toString() })
        assertTrue(titles.all { it.visibility == View.VISIBLE && it.width > 0 })
        assertTrue(shown.all { it.width > 0 })
        // Only the first entry's divider is hidden.
        assertEquals(listOf(View.GONE) + List(entries.size - 1) { View.VISIBLE }, shown.map { it.findViewById<View>(R.id.divider).visibility })
    }

    /** Whoever follows the menu's showing state sees the menu open and close. */
    @Test fun theMenusShowingStateFollowsTheMenu() {
        openRenderedMap("menu-state")
        selectTopic(""","enabledActions":["COPY","PASTE"]""")
        val showing = mutableListOf<Boolean>()
        // observeForever records every value the menu's showing state takes during the test.
        editor.popupVm.isShowing.observeForever { showing += it }
        page(InterfaceName.ON_TAP_VIEW, """{"rect":{"x":500,"y":900,"w":80,"h":40}}""")
        idle()
        assertEquals(true, showing.last())
        editor.popupVm.dismiss()
        // dismiss must push false to observers immediately, with no idle in between.
        assertEquals(false, showing.last())
    }

    /** After an entry of the menu is used, the next tap on a topic shows the menu again. */
    @Test fun theNextTapAfterAMenuEntryShowsTheMenuAgain() {
        openRenderedMap("menu-again")
        selectTopic(""","enabledActions":["COPY","PASTE"]""")
        val menu = find(ContextMenuView::class.java)
        // The same tap report, a 100 ms idle and a layout are repeated before and after the entry
        // is used.
        fun tapTopic() {
            page(InterfaceName.ON_TAP_VIEW, """{"rect":{"x":500,"y":900,"w":80,"h":40}}""")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            layOut()
        }
        tapTopic()
        assertEquals(View.VISIBLE, menu.visibility)
        val copy = app.getString(getStringId("editor_copy"))
        // Picks the row whose title is the Copy string; a row with no title view would fail the
        // search.
        find(menu, HorizontalScrollView::class.java)!!.let { it.getChildAt(0) as ViewGroup }.let { row ->
            (0 until row.childCount).map { row.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title).text.toString() == copy }
        }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(sent, sent.contains("COPY"))
        // Using an entry must hide the menu, and the next tap must show it again.
        assertFalse(menu.isShown)
        tapTopic()
        assertEquals(View.VISIBLE, menu.visibility)
    }
}
