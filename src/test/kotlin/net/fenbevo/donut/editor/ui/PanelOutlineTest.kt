/*
 * Tests the outliner panel under Robolectric by driving the editor's views and checking the
 * scripts it sends to the page. Each UI test opens a map and turns the outliner on, then touches
 * rows, edits titles, clicks the panel's bottom bar or presses keys. It reads the resulting
 * commands from `scripts`, which the observer registered in `openMap` fills. Commands from one
 * action are isolated by noting `scripts.size` before the action and reading `sentSince` after it.
 * The page's reply is imitated by `pageReports`, which copies the current first sheet, edits its
 * main topics and sends it back as ON_OUTLINER_CHANGED. `waitForTitles` then polls the re-laid-out
 * list until the rows match.
 */
package net.fenbevo.donut.editor.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.editor.vm.ScaleViewModel
import app.editor.vm.contentViewModel
import app.editor.vm.outlinerViewModel
import app.editor.vm.storeViewModel
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.ui.outliner.OutlinerPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import net.fenbevo.donut.editor.model.Sheet
import net.fenbevo.donut.editor.model.outliner.Delta
import net.fenbevo.donut.editor.model.outliner.OutlineSheetModel
import net.fenbevo.donut.editor.ui.bottombar.BottomBar
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The outliner from the program's start: the document list opens a map, the editor's outliner
 * button shows the map as a list of topics, and the list's edits go to the page as commands. The
 * page (no JavaScript runs here) answers through the editor's bridge as the stand-in page does:
 * ON_OUTLINER_CHANGED with the edited sheet, ON_SHOW_OUTLINER_CONTEXT_MENU for a touched row.
 */
@RunWith(RobolectricTestRunner::class)
class PanelOutlineTest : EditorPageTest() {
    /** Every script the editor sent to the page, in order. */
    private val scripts = mutableListOf<String>()
    /**
     * Looked up on every access, so it always refers to the panel in the current view tree.
     */
    private val panel get() = find(OutlinerPanel::class.java)
    /**
     * The RecyclerView whose children are the topic rows.
     */
    private val topicList get() = panel.findViewById<RecyclerView>(R.id.startList)
    /**
     * Only the child views the RecyclerView currently has are returned, so tests call layOut()
     * first and index rows by their position among those children.
     */
    private fun rows() = (0 until topicList.childCount).map { topicList.getChildAt(it) }
    /** The rows' titles; a compressed row shows its count instead. */
    private fun titles() = rows().map { (find(it, EditText::class.java) ?: it.findViewById<TextView>(R.id.label)).text.toString() }
    /**
     * Drops the first n recorded scripts and joins the rest with newlines, so one contains() check
     * covers every command sent after a size was noted, e.g. sentSince(before) after an indent
     * click.
     */
    private fun sentSince(n: Int) = scripts.drop(n).joinToString("\n")

    /**
     * The observer appends the current value of `sent` on each emission of the scale view model's
     * actions, so only scripts sent after this registration are recorded.
     */
    private fun openMap(name: String) {
        openRenderedMap(name)
        editor.storeViewModel(ScaleViewModel::class.java).actions.observeForever { scripts += sent }
    }

    /**
     * Opens the fixed "outline" map, toggles the panel, runs the main looper, then lays the views
     * out so the RecyclerView has rows to read.
     */
    private fun openOutliner() {
        openMap("outline")
        editor.findViewById<View>(R.id.outlinerButton).performClick()
        idle()
        layOut()
    }

    /**
     * Only an ACTION_DOWN at (5, 5) is sent to the row's EditText, with no UP. The tests below
     * rely on this: a first touch selects the row, and a second touch on the same row starts
     * editing.
     */
    private fun touch(row: Int) {
        val t = SystemClock.uptimeMillis()
        find(rows()[row], EditText::class.java)!!.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        idle()
    }

    /** The map's first sheet with [edit] made to its central topic, as the page reports it back. */
    private fun pageReports(edit: (JsonArray) -> Unit) {
        // The copy keeps the edit from changing the JsonObject the content view model holds, so
        // only the reported sheet carries it.
        val sheet = editor.contentViewModel.sheets.value!![0].jsonObject.deepCopy()
        // The array passed to [edit] is the central topic's attached children, that is, the main
        // topics.
        edit(sheet.getAsJsonObject("rootTopic").getAsJsonObject("children").getAsJsonArray("attached"))
        // The report names sheet index 0, and the edited sheet goes as a JSON string under
        // "content".
        page(InterfaceName.ON_OUTLINER_CHANGED, Gson().toJson(mapOf("index" to 0, "content" to sheet.toString())))
    }

    /** The page reports the selected topic and the actions it allows. */
    private fun pageSelects(vararg actions: String) {
        // One node description is sent under both event names; Gson writes [actions] as a JSON
        // array of strings for enabledActions.
        val node = """{"isSelected":true,"isInsertEnabled":true,"mathJax":"","link":"","label":"","preview":"",
            "attachmentTitle":"","markers":[],"enabledActions":${Gson().toJson(actions)},"audioNote":"","quickStyles":[],
            "formatInfo":{"sheet":{"background":"#ffffff","multiLineColors":"none"},"node":{"type":"topic",
            "topic":{"fillColor":"#ffffff"},"text":{"font":"Roboto","size":14,"color":"#000000","sheet":""}}}}"""
        page(InterfaceName.ON_SELECTED_CHANGED, node)
        page(InterfaceName.ON_NODE_INFO_CHANGED, node)
    }

    /**
     * Throws if no element has that id, failing the test at the lookup rather than later.
     */
    private fun JsonArray.topic(id: String) = first { it.asJsonObject["id"].asString == id }.asJsonObject

    /**
     * The title defaults to the id, so topic("a") shows as a row titled "a".
     */
    private fun topic(id: String, title: String = id) = JsonObject().apply { addProperty("id", id); addProperty("title", title) }

    /** A topic's "children" with [topics] attached. */
    private fun children(vararg topics: JsonObject) = JsonObject().apply { add("attached", JsonArray().apply { topics.forEach { add(it) } }) }

    /**
     * layOut() runs on every poll so rows bound after the page's report are measured before the
     * titles are compared.
     */
    private fun waitForTitles(vararg expected: String) =
        waitFor("the list ${expected.toList()}") { layOut(); titles() == expected.toList() }

    /**
     * The map opens with a central topic and three main topics, which is what every later title
     * list starts from.
     */
    @Test fun theOutlinerButtonShowsTheMapAsAList() {
        openOutliner()
        assertTrue(sent, scripts.any { it.contains("TOGGLE_OUTLINER_EDITOR', {toggle:true}") })
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(listOf("Central Topic", "Main Topic 1", "Main Topic 2", "Main Topic 3"), titles())
    }

    /**
     * The title edit goes out only after the main looper is advanced 600 ms. The page is then made
     * to confirm it, because the list redraws from the reported sheet.
     */
    @Test fun aTitleEditedInTheListGoesToThePage() {
        openOutliner()
        find(rows()[2], EditText::class.java)!!.setText("Budget")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(sent, sent.contains("CHANGE_TITLE', {id:'topic-2',title:'Budget'"))
        pageReports { it.topic("topic-2").addProperty("title", "Budget") }
        waitForTitles("Central Topic", "Main Topic 1", "Budget", "Main Topic 3")
    }

    /**
     * Two rows edited before the 600 ms pass must each produce their own CHANGE_TITLE; neither
     * edit may drop the other.
     */
    @Test fun titlesEditedInTwoRowsWithinTheDelayBothGoToThePage() {
        openOutliner()
        val before = scripts.size
        find(rows()[1], EditText::class.java)!!.setText("Plan")
        find(rows()[2], EditText::class.java)!!.setText("Budget")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val titles = sentSince(before)
        assertTrue(titles, titles.contains("CHANGE_TITLE', {id:'topic-1',title:'Plan'"))
        assertTrue(titles, titles.contains("CHANGE_TITLE', {id:'topic-2',title:'Budget'"))
    }

    /**
     * Row 2 is topic-2. Child 0 of endList is the indent button, which must send a REMOVE followed
     * by an add under topic-1, the sibling above.
     */
    @Test fun indentingMovesATopicUnderTheOneAbove() {
        openOutliner()
        touch(2)
        val before = scripts.size
        // The outliner's own bottom bar: indent, outdent.
        panel.findViewById<RecyclerView>(R.id.endList).getChildAt(0).performClick()
        idle()
        val moved = sentSince(before)
        assertTrue(moved, moved.contains("REMOVE', 'topic-2'"))
        assertTrue(moved, moved.contains("ADD_TOPIC_WITH_ID', {type:'ADD_SUB_TOPIC_UNDER_ID', referenceId:'topic-1', topicData:{\"id\":\"topic-2\""))
        pageReports { topics ->
            val topic2 = topics.topic("topic-2").also { topics.remove(it) }
            topics.topic("topic-1").add("children", children(topic2))
        }
        // Levels read as Central Topic 0, Main Topic 1 at 1, the moved Main Topic 2 at 2, Main
        // Topic 3 at 1.
        waitFor("the moved topic") { editor.outlinerViewModel.sheetModels.value!!.visibleTopics.map { it.level } == listOf(0, 1, 2, 1) }
        waitForTitles("Central Topic", "Main Topic 1", "Main Topic 2", "Main Topic 3")
        // The moved topic stays selected in the new list, ready to move again.
        assertEquals(2, editor.outlinerViewModel.selectedIndex)
        assertTrue(editor.outlinerViewModel.canOutdent())
    }

    /**
     * Touching row 3 asks the page to prepare the context menu for topic-3 before anything else.
     */
    @Test fun aTopicIsRemovedFromTheRowsContextMenu() {
        openOutliner()
        touch(3)
        assertTrue(sent, sent.contains("BEFORE_OUTLINER_CONTEXT_MENU_SHOW', 'topic-3'"))
        // The page answers the row's SELECT with what the topic allows, then shows the menu.
        pageSelects("REMOVE", "EDIT_TITLE", "DUPLICATE")
        page(InterfaceName.ON_SHOW_OUTLINER_CONTEXT_MENU, "topic-3")
        // 100 ms of looper time lets the menu view show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val menu = find(ContextMenuView::class.java)
        assertEquals(View.VISIBLE, menu.visibility)
        val remove = app.getString(R.string.editor_remove)
        // The label must sit in a visible parent, since hidden menu entries can carry the same
        // text.
        var item: View = findAll(menu).first { it is TextView && it.text == remove && (it.parent as View).visibility == View.VISIBLE }
        // The label itself may have no listener, so the loop climbs to the nearest clickable
        // ancestor.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        // The removal command can arrive after the click's own idle, hence the wait.
        waitFor("the removal") { sent.contains("dispatchToWebView('REMOVE')") }
        pageReports { it.remove(it.topic("topic-3")) }
        waitForTitles("Central Topic", "Main Topic 1", "Main Topic 2")
    }

    /**
     * A second click on the same button toggles the outliner off.
     */
    @Test fun theOutlinerButtonClosesTheList() {
        openOutliner()
        editor.findViewById<View>(R.id.outlinerButton).performClick()
        idle()
        assertTrue(sent, scripts.any { it.contains("TOGGLE_OUTLINER_EDITOR', {toggle:false}") })
        assertEquals(View.GONE, panel.visibility)
    }

    /* The rules those jobs rest on. */

    @Test fun theBottomBarsSwitchButtonOpensAndClosesTheOutlinerToo() {
        // A separate map name is used, and the BottomBar's moreButton toggles the outliner both
        // ways.
        openMap("switch")
        val switch = find(BottomBar::class.java).findViewById<View>(R.id.moreButton)
        switch.performClick()
        idle()
        // All recorded scripts serve as the failure message.
        assertTrue(sentSince(0), scripts.any { it.contains("TOGGLE_OUTLINER_EDITOR', {toggle:true}") })
        assertEquals(View.VISIBLE, panel.visibility)
        switch.performClick()
        idle()
        assertTrue(sentSince(0), scripts.any { it.contains("TOGGLE_OUTLINER_EDITOR', {toggle:false}") })
        assertEquals(View.GONE, panel.visibility)
    }

    @Test fun aTouchedRowIsDraggedThenEditedAndOnlyTheTouchedRowsAreRedrawn() {
        openOutliner()
        val deltas = mutableListOf<Delta>()
        editor.outlinerViewModel.deltas.observeForever { deltas += it }
        // Clearing after registration drops any value delivered to the new observer, so only the
        // touches' deltas are counted.
        deltas.clear()
        // The first touch selects and drags row 1, which is the first child of the central topic.
        touch(1)
        assertTrue(editor.outlinerViewModel.isDragging())
        assertTrue(sent, scripts.any { it.contains("SELECT', 'topic-1'") })
        // A first child has nothing above it to indent under; the second one has.
        assertFalse(editor.outlinerViewModel.canIndent())
        // A second touch on the already selected row switches it to editing and focuses its
        // EditText.
        touch(1)
        assertEquals(1, editor.outlinerViewModel.editingIndex)
        assertTrue(find(rows()[1], EditText::class.java)!!.hasFocus())
        // Moving to row 2 redraws row 1 as it is left and row 2 as it is selected, giving the last
        // two expected ranges.
        touch(2)
        assertTrue(editor.outlinerViewModel.canIndent())
        // Each touch redraws the row it leaves and the row it selects.
        assertEquals(listOf(1..1, 1..1, 1..1, 1..1, 2..2), deltas.map { it.range })
    }

    /**
     * After the report, rows 2 to 4 are a, b and c under Main Topic 1. touch(3) selects b, and
     * child 1 of endList is the outdent button.
     */
    @Test fun outdentingPutsATopicAfterItsParentAndItsLaterSiblingsUnderIt() {
        openOutliner()
        pageReports { it.topic("topic-1").add("children", children(topic("a"), topic("b"), topic("c"))) }
        waitForTitles("Central Topic", "Main Topic 1", "a", "b", "c", "Main Topic 2", "Main Topic 3")
        touch(3)
        val before = scripts.size
        panel.findViewById<RecyclerView>(R.id.endList).getChildAt(1).performClick()
        idle()
        // Cutting everything up to "dispatchToWebView(" leaves just each command and its arguments
        // for an exact list comparison.
        val commands = scripts.drop(before).map { it.substringAfter("dispatchToWebView(") }
        assertEquals(listOf(
            "'REMOVE', 'b')",
            "'ADD_TOPIC_WITH_ID', {type:'ADD_TOPIC_AFTER_ID', referenceId:'topic-1', topicData:{\"id\":\"b\",\"title\":\"b\"}})",
            "'REMOVE', 'c')",
            "'ADD_TOPIC_WITH_ID', {type:'ADD_SUB_TOPIC_UNDER_ID', referenceId:'b', topicData:{\"id\":\"c\",\"title\":\"c\"}})",
        ), commands)
    }

    /**
     * Two touches select and then edit row 3. The Done action must add a topic after topic-3 with
     * a new id.
     */
    @Test fun enterInATitleAddsATopicBelowAndDeleteOnItsEmptyTitleRemovesIt() {
        openOutliner()
        touch(3); touch(3)
        find(rows()[3], EditText::class.java)!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertTrue(sent, sent.contains("ADD_TOPIC_WITH_ID', {type:'ADD_TOPIC_AFTER_ID', referenceId:'topic-3', topicData:{\"id\":"))
        // The new id is read out of the sent command so that the page's report can name the same
        // topic.
        val id = sent.substringAfter("topicData:{\"id\":\"").substringBefore('"')
        pageReports { it.add(topic(id, "")) }
        waitForTitles("Central Topic", "Main Topic 1", "Main Topic 2", "Main Topic 3", "")
        // The new row is the one being edited; Delete on its empty title removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(4, editor.outlinerViewModel.editingIndex)
        // Delete on the new row's empty title must send a REMOVE.
        find(rows()[4], EditText::class.java)!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        waitFor("the removal") { sent.contains("dispatchToWebView('REMOVE')") }
    }

    /** With a hardware keyboard the outliner has its own keys. */
    @Config(qualifiers = "qwerty")
    @Test fun theKeyboardWalksTheRowsAndTabIndents() {
        // The qwerty qualifier gives the configuration a hardware keyboard. Each press goes to the
        // editor activity and is followed by an idle.
        openOutliner()
        fun press(key: Int) { editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key)); idle() }
        // Three downs end on index 2, Main Topic 2, so the Tab that follows indents topic-2 under
        // topic-1.
        repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals(2, editor.outlinerViewModel.selectedIndex)
        press(KeyEvent.KEYCODE_TAB)
        assertTrue(sent, sent.contains("ADD_SUB_TOPIC_UNDER_ID', referenceId:'topic-1', topicData:{\"id\":\"topic-2\""))
    }

    /**
     * Only the map is opened here, not the outliner, so the first report must leave the stored
     * sheet unchanged.
     */
    @Test fun theOutlineFromThePageReachesOnlyAnOpenOutliner() {
        openRenderedMap("closed")
        pageReports { it.topic("topic-1").addProperty("title", "Not while closed") }
        assertFalse(editor.contentViewModel.sheets.value!![0].jsonObject.toString().contains("Not while closed"))
        editor.findViewById<View>(R.id.outlinerButton).performClick()
        idle()
        pageReports { it.topic("topic-1").addProperty("title", "While open") }
        assertTrue(editor.contentViewModel.sheets.value!![0].jsonObject.toString().contains("While open"))
    }

    /**
     * This is a model-only check with no views. Folded topic a hides a1 from visibleTopics, but
     * allTopics keeps it at level 2, and the detached topic comes last at level 1.
     */
    @Test fun theListHidesFoldedBranchesAndKeepsFloatingTopicsAfterTheMap() {
        val model = OutlineSheetModel.from(Gson().fromJson("""{"id":"s","title":"S","rootTopic":{"id":"r","title":"R","children":{
            "attached":[{"id":"a","branch":"folded","children":{"attached":[{"id":"a1"}]}},{"id":"b"},{"id":"c"}],
            "detached":[{"id":"f","title":"Floating"}]}}}""", JsonObject::class.java).let { Sheet(it, 0) })
        assertEquals(listOf("r", "a", "b", "c", "f"), model.visibleTopics.map { it.id })
        assertEquals(listOf(0, 1, 2, 1, 1, 1), model.allTopics.map { it.level })
        assertEquals("f", model.firstFloatingTopic?.id)
        // Indent goes under the sibling above (past its children); outdent takes along the siblings
        // that follow right after (none where a child follows).
        assertEquals(1, model.upSameLevelNodeIndex(3))
        assertEquals(emptyList<Int>(), model.downSameLevelNodeIndexes(1))
        assertEquals(listOf(4), model.downSameLevelNodeIndexes(3).take(1))
    }

    /**
     * The indicator is touched with ACTION_DOWN only, which sends FOLD. The row for a disappears
     * only once the page reports the branch as folded.
     */
    @Test fun aRowsIndicatorFoldsItsBranch() {
        openOutliner()
        pageReports { it.topic("topic-1").add("children", children(topic("a"))) }
        waitForTitles("Central Topic", "Main Topic 1", "a", "Main Topic 2", "Main Topic 3")
        val t = SystemClock.uptimeMillis()
        rows()[1].findViewById<View>(R.id.attachIcon).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        assertTrue(sent, scripts.any { it.contains("dispatchToWebView('FOLD', 'topic-1')") })
        pageReports { it.topic("topic-1").addProperty("branch", "folded") }
        waitForTitles("Central Topic", "Main Topic 1", "Main Topic 2", "Main Topic 3")
    }

    /**
     * The fold builds d1 holding d2 and so on down to d10, all under topic-1.
     */
    @Test fun aBranchTooDeepForTheListShowsAsACountThatOpensIt() {
        openOutliner()
        // Main Topic 1 with a chain of ten topics below it: the list stops at level 8.
        val chain = (9 downTo 1).fold(topic("d10")) { below, n -> topic("d$n").apply { add("children", children(below)) } }
        pageReports { it.topic("topic-1").add("children", children(chain)) }
        // A compressed row is recognised as the one without an EditText.
        waitFor("the compressed row") { layOut(); rows().any { find(it, EditText::class.java) == null } }
        val count = rows().first { find(it, EditText::class.java) == null }.findViewById<TextView>(R.id.label)
        assertEquals(app.getString(R.string.compressedTopicCount, 4), count.text.toString())
        count.performClick()
        // That part of the map opens on its own, with the way back to the whole sheet.
        waitForTitles("d6", "d7", "d8", "d9", "d10")
        // listPanel is visible only while a sub-list is open; clicking it returns to the whole
        // sheet and hides it again.
        val back = panel.findViewById<View>(R.id.listPanel)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        waitFor("the whole sheet") { layOut(); titles().firstOrNull() == "Central Topic" }
        assertEquals(View.GONE, back.visibility)
    }

    /** A narrow window (e.g. beside another app) leaves a deep row no room for its markers. */
    @Config(qualifiers = "w220dp-h480dp")
    @Test fun aDeepTopicWithAMarkerInANarrowWindowShowsItsRow() {
        // In a 220 dp wide window, d7 carries a marker at the bottom of the chain d2 to d7, and
        // every row must still be listed by title.
        openOutliner()
        val deep = topic("d7").apply { add("markers", JsonArray().apply { add(JsonObject().apply { addProperty("markerId", "priority-1") }) }) }
        val chain = (6 downTo 2).fold(deep) { below, n -> topic("d$n").apply { add("children", children(below)) } }
        pageReports { it.topic("topic-1").add("children", children(chain)) }
        waitForTitles("Central Topic", "Main Topic 1", "d2", "d3", "d4", "d5", "d6", "d7", "Main Topic 2", "Main Topic 3")
    }

    /**
     * Depth-first, with each view listed before its children, for searching the context menu's
     * whole tree.
     */
    private fun findAll(v: View): List<View> =
        listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { findAll(v.getChildAt(it)) } else emptyList()
}
