package net.fenbevo.donut.editor.ui

import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.editor.vm.editorVm
import app.toolbar.MarkerGroupView
import app.toolbar.ResourceGroupView
import editor.actions.ShowInsertAction
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.ui.insert.InsertPanel
import net.fenbevo.donut.editor.ui.insert.MarkerPanel
import net.fenbevo.donut.editor.ui.insert.StickerPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The insert jobs of issue 5 from the program's start (document list -> a rendered map -> the
 * panel), checked on what the code sends to the page and what shows.
 */
@RunWith(RobolectricTestRunner::class)
class PanelInsert2Test : EditorPageTest() {
    private val snowbird = """{"marker":[{"name":"Priority","items":[{"id":"priority-1","resource":"marker/p1.png"}]}],
        "sticker":[{"name":"Shapes","items":[{"id":"star","resource":"sticker/star.png"}]}]}"""

    /** Opens the insert panel as the bottom bar's button does and presses one of its rows. */
    private fun pressInsertRow(type: String) {
        editor.editorVm.dispatch(ShowInsertAction())
        waitFor("the insert panel") { find(InsertPanel::class.java).visibility == View.VISIBLE }
        find(InsertPanel::class.java).findViewWithTag<View>(type).performClick()
        idle()
    }

    /** The first cell of a group's grid, bound as the list binds it. */
    private fun firstCell(list: RecyclerView): View {
        val adapter = list.adapter!!
        return adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, 0) }.itemView
    }

    @Test fun aMarkerFromTheMarkerPanelGoesToTheSelectedTopic() {
        openRenderedMap("marker")
        selectTopic()
        pressInsertRow("SHOW_MARKER")
        val panel = find(MarkerPanel::class.java)
        assertTrue(sent, sent.contains("INIT_SNOWBIRD") && sent.contains("marker"))
        page(InterfaceName.INIT_SNOWBIRD, snowbird)
        val group = find(panel, MarkerGroupView::class.java)!!
        firstCell(find(group, RecyclerView::class.java)!!).performClick()
        idle()
        assertTrue(sent, sent.contains("CHANGE_MARKER") && sent.contains("priority-1"))
    }

    @Test fun aStickerFromTheStickerPanelGoesToTheSelectedTopic() {
        openRenderedMap("sticker")
        selectTopic()
        pressInsertRow("SHOW_STICKER")
        val panel = find(StickerPanel::class.java)
        assertTrue(sent, sent.contains("INIT_SNOWBIRD") && sent.contains("sticker"))
        page(InterfaceName.INIT_SNOWBIRD, snowbird)
        val group = find(panel, ResourceGroupView::class.java)!!
        firstCell(find(group, RecyclerView::class.java)!!).performClick()
        waitFor("the sticker") { sent.contains("CHANGE_STICKER") }
        assertTrue(sent, sent.contains("resources/"))
    }
}
