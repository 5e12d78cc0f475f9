/*
 * Drives the format panel, the insert panel's font list, the quick-style panel and the sheet list
 * of a rendered map, and checks the script each sends to the page through the base class's sent.
 * Panels are opened by dispatching editor actions to editorVm, then the screen is laid out so that
 * pagers and lists have sizes. Rows are built straight from their adapters and clicked, and sheet
 * menus come from long-pressing laid-out rows and choosing an item by title. Sheet checks then
 * read both the page script and the editor's storeContent, and each helper idles the main looper
 * after acting so the assertions see the finished reaction.
 */
package net.fenbevo.donut.editor.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.editor.vm.editorVm
import app.editor.vm.storeContent
import app.editor.vm.uiStateVm
import app.format.panel.BackgroundFormatPanel
import app.format.panel.IconCell
import app.format.panel.TextFormatPanel
import app.format.panel.TopicFormatPanel
import editor.actions.PressBackAction
import editor.actions.ShowInsertAction
import editor.actions.ShowMultiColorsAction
import editor.actions.ShowSheetAction
import editor.actions.ShowVelveVelAction
import editor.actions.StyleAction
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.states.ShowingSheet
import net.fenbevo.donut.editor.ui.format.FormatPanel
import net.fenbevo.donut.editor.ui.format.cell.ColorPickerCell
import net.fenbevo.donut.editor.ui.format.cell.FontCell
import net.fenbevo.donut.editor.ui.format.cell.FontSizeCell
import net.fenbevo.donut.editor.ui.format.sub.ColorPanel
import net.fenbevo.donut.editor.ui.format.sub.FontPanel
import net.fenbevo.donut.editor.ui.format.sub.FontStylePanel
import net.fenbevo.donut.editor.ui.format.sub.MultiLineColorPanel
import net.fenbevo.donut.editor.ui.format.sub.ShapeFormatPanel
import net.fenbevo.donut.editor.ui.format.sub.SkeletonColorPanel
import net.fenbevo.donut.editor.ui.format.velvevel.VelveVelPanel
import net.fenbevo.donut.editor.ui.insert.InsertPanel
import net.fenbevo.donut.editor.ui.sheet.SheetPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The format panel's values and the sheet list, from the program's start: the document list opens
 * a map, the page renders it and reports a selected topic, and a panel's button sends its command
 * to the page.
 */
@RunWith(RobolectricTestRunner::class)
class PanelFormatTest : EditorPageTest() {
    /**
     * Collects every match depth-first in child order, so indexes such as [1] and last() follow
     * the layout's order; like find, it does not look inside a matching view.
     */
    private fun <T : View> all(v: View, type: Class<T>): List<T> = when {
        type.isInstance(v) -> listOf(type.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Builds the row [position] of a panel's list as the list would, and returns it. */
    private fun row(list: RecyclerView, position: Int): View {
        // The cast lets any adapter be driven with a plain ViewHolder.
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The row is created and bound by the adapter itself rather than taken from the list's
        // laid-out children, so it exists even where the list hasn't laid that position out; it is
        // not attached to the list, yet clicks reach listeners set while binding.
        return adapter.onCreateViewHolder(list, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }.itemView
    }

    /**
     * The first RecyclerView inside the panel; throws if there is none.
     */
    private fun list(panel: View) = find(panel, RecyclerView::class.java)!!

    /** Opens a map, selects its central topic and presses the toolbar's style button. */
    private fun openFormatPanel(name: String, tab: Int = 0): FormatPanel {
        openRenderedMap(name)
        selectTopic()
        // StyleAction is what opens the format panel.
        editor.editorVm.dispatch(StyleAction())
        idle()
        // The first layout gives the ViewPager a size before the tab is set; the second builds the
        // chosen page. Tests use tab 0 for TopicFormatPanel, 1 for TextFormatPanel and 3 for
        // BackgroundFormatPanel.
        layOut()
        val panel = find(FormatPanel::class.java)
        find(panel, ViewPager::class.java)!!.currentItem = tab
        layOut()
        return panel
    }

    private fun click(v: View) { v.performClick(); idle() }

    /** Opens a map, selects its central topic and presses the insert panel's font row. */
    private fun openFontList(name: String): FormatPanel {
        openRenderedMap(name)
        selectTopic()
        editor.editorVm.dispatch(ShowInsertAction())
        // Polls until the insert panel is visible, then clicks its row.
        waitFor("the insert panel") { find(InsertPanel::class.java).visibility == View.VISIBLE }
        // The font row is found by its view tag SHOW_FONT; clicking it opens the FormatPanel that
        // is returned.
        click(find(InsertPanel::class.java).findViewWithTag<View>("SHOW_FONT"))
        layOut()
        return find(FormatPanel::class.java)
    }

    // Format panel jobs.

    @Test fun aFontFamilyFromTheFontListGoesToThePage() {
        val fonts = find(openFontList("font"), FontStylePanel::class.java)!!
        assertTrue(fonts.isShown)
        // Row 0 of the family list is the family the assertion expects, DejaVu Sans.
        click(row(list(fonts), 0))
        assertTrue(sent, sent.contains("CHANGE_FONT_FAMILY") && sent.contains("DejaVu Sans"))
    }

    @Test fun aFontStyleFromTheFontsEffectsGoesToThePage() {
        val panel = openFontList("effect")
        // The arrow of the DejaVu Sans row lists its effects.
        click(all(row(list(find(panel, FontStylePanel::class.java)!!), 0), ImageView::class.java).last())
        val effects = find(panel, FontPanel::class.java)!!
        assertTrue(effects.isShown)
        // Each tap replaces sent, so each assertion sees only the command of the row just tapped:
        // row 0 the weight 700 face, row 1 the regular face.
        click(row(list(effects), 0))
        assertTrue(sent, sent.contains("CHANGE_FONT_EFFECTS") && sent.contains("family:'DejaVu Sans'") && sent.contains("weight:'700'"))
        // The regular face too.
        click(row(list(effects), 1))
        assertTrue(sent, sent.contains("CHANGE_FONT_EFFECTS") && sent.contains("weight:'400',style:'normal'"))
    }

    @Test fun theBoldCellSendsTheBoldToggleToThePage() {
        val panel = openFormatPanel("bold", tab = 1)
        // [0] is the first FontCell on the text tab.
        click(all(find(panel, TextFormatPanel::class.java)!!, FontCell::class.java)[0])
        // The topic isn't bold: the cell turns bold on.
        assertTrue(sent, Regex("'CHANGE_FONT_WEIGHT'[^\\n]*BOLD").containsMatchIn(sent))
    }

    @Test fun aTopicShapeGoesToThePage() {
        val panel = openFormatPanel("shape")
        // The topic tab's second shape cell is the topic's shape (the first is its structure).
        click(all(find(panel, TopicFormatPanel::class.java)!!, IconCell::class.java)[1])
        val shapes = find(panel, ShapeFormatPanel::class.java)!!
        assertEquals(View.VISIBLE, shapes.visibility)
        // Each shape shows its picture.
        layOut()
        // getChildAt(1) is a laid-out child of the shape list, whose picture can arrive after a
        // delay; the test waits for its drawable before tapping the adapter-built row 1.
        val picture = find(list(shapes).getChildAt(1), ImageView::class.java)!!
        waitFor("the shape's picture") { picture.drawable != null }
        click(row(list(shapes), 1))
        assertTrue(sent, sent.contains("'CHANGE_TOPIC_SHAPE', 'org.fenbevo.topicShape."))
    }

    @Test fun aWiderBorderGoesToThePage() {
        val panel = openFormatPanel("border")
        val width = find(find(panel, TopicFormatPanel::class.java)!!, FontSizeCell::class.java)!!
        // The cell reads as the border's width, not as the font size.
        assertTrue(all(width, android.widget.TextView::class.java).any { it.text.toString() == app.getString(R.string.editor_change_border_width) })
        // The cell's last ImageButton is the one the assertion ties to a width of 1.
        click(all(width, ImageButton::class.java).last())
        assertTrue(sent, sent.contains("'CHANGE_BORDER_WIDTH', '1'"))
    }

    /** The background tab's theme buttons list the snowball page's themes. */
    private fun chooseTheme(name: String, button: Int, kind: String, json: String) {
        val panel = openFormatPanel(name, tab = 3)
        // button picks the theme kind: the tests pass 0 for skeleton themes and 1 for colour
        // themes.
        click(all(find(panel, BackgroundFormatPanel::class.java)!!, IconCell::class.java)[button])
        val themes = find(panel, SkeletonColorPanel::class.java)!!
        assertEquals(View.VISIBLE, themes.visibility)
        // The theme list comes through the separate SnowballNative bridge, so the test answers as
        // that page does: kind names the request (getSkeletons or getColors) and json holds the
        // groups and their themes.
        val snowball = shadowOf(web).getJavascriptInterface("SnowballNative") as net.fenbevo.donut.editor.webview.SnowballJsInterface
        snowball.handle(com.google.gson.Gson().toJson(mapOf("name" to kind, "param" to json)))
        idle()
        // Row 0 is the first group; row 1 of its nested list is the group's second theme, whose
        // first ImageView is tapped, so sk2 or c2 is expected.
        val group = row(list(themes), 0)
        click(all(row(find(group, RecyclerView::class.java)!!, 1), ImageView::class.java).first())
    }

    @Test fun aSkeletonThemeGoesToThePage() {
        chooseTheme("skeleton", 0, "getSkeletons", """[{"name":"map","title":"Map","themes":[
            {"id":"sk1","colors":[],"svg":"<svg/>","isColor":false},{"id":"sk2","colors":[],"svg":"<svg/>","isColor":false}]}]""")
        assertTrue(sent, sent.contains("CHANGE_THEME") && sent.contains("'skeletonId': 'sk2'"))
    }

    @Test fun aColourThemeGoesToThePage() {
        chooseTheme("colours", 1, "getColors", """[{"name":"bright","title":"Bright","themes":[
            {"id":"c1","colors":["#ff0000"],"svg":"<svg/>","isColor":true},{"id":"c2","colors":["#00ff00"],"svg":"<svg/>","isColor":true}]}]""")
        assertTrue(sent, sent.contains("CHANGE_THEME") && sent.contains("'colorId': 'c2'"))
    }

    /** What the branch tab's colour swatch (shown on the central topic) dispatches. */
    @Test fun multiLineBranchColoursGoToThePage() {
        val panel = openFormatPanel("lines", tab = 2)
        // The action that the swatch dispatches is sent directly instead of tapping the swatch.
        editor.editorVm.dispatch(ShowMultiColorsAction())
        idle()
        val palettes = find(panel, MultiLineColorPanel::class.java)!!
        assertEquals(View.VISIBLE, palettes.visibility)
        click(row(list(palettes), 1))
        // Only the start of the colour list is checked, as the second palette's first two colours.
        assertTrue(sent, sent.contains("'CHANGE_MULTI_COLORS', '#bfca6a #cea7a0"))
    }

    @Test fun aQuickStyleFromTheTopicsMenuGoesToThePage() {
        openRenderedMap("quick")
        // The extra text repeats enabledActions and quickStyles, enabling SHOW_QUICK_STYLE and
        // giving one style, "important", for the panel's first row.
        selectTopic(""","enabledActions":["SHOW_QUICK_STYLE"],"quickStyles":[{"className":"important","_fillColor":"#ff0000",
            "_textColor":"#ffffff","_fontSize":"14","_fontFamily":"Roboto"}]""")
        editor.editorVm.dispatch(ShowVelveVelAction())
        idle()
        val styles = find(VelveVelPanel::class.java)
        assertEquals(View.VISIBLE, styles.visibility)
        click(row(list(styles), 0))
        assertTrue(sent, sent.contains("CHANGE_QUICK_STYLE") && sent.contains("important"))
    }

    // Sheet jobs.

    /** Opens a map with a second sheet (as the page reports it) and the sheet list. */
    private fun openSheets(name: String): RecyclerView {
        openRenderedMap(name)
        // The page's AFTER_ADD_SHEET report adds a second sheet, Plan B, at index 1, with no tap
        // by the user.
        page(InterfaceName.AFTER_ADD_SHEET, """{"id":"s2","title":"Plan B","rootTopic":{"title":"Central Topic"}}""")
        editor.editorVm.dispatch(ShowSheetAction())
        idle()
        // Laid out so the rows have view holders for sheetMenu's long press.
        layOut()
        val panel = find(SheetPanel::class.java)
        assertEquals(View.VISIBLE, panel.visibility)
        return list(panel)
    }

    private fun sheetMenu(sheets: RecyclerView, position: Int): android.widget.PopupMenu {
        // The laid-out row, so the menu's anchor is on the screen.
        sheets.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        idle()
        // The long press is expected to have opened a menu; the latest one shown is returned.
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    private fun choose(menu: android.widget.PopupMenu, title: String) {
        // first throws if no item has the given title.
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == title }
        // MenuItem has no click of its own, so the item class's public invoke method is called
        // through reflection, and the menu reacts as it would to a tap.
        item.javaClass.getMethod("invoke").invoke(item)
        idle()
    }

    @Test fun aTapOnASheetSwitchesThePageToIt() {
        val sheets = openSheets("switch")
        click(row(sheets, 1))
        // Sheet indexes are zero-based, so the second row switches to sheet '1' and the store's
        // current index becomes 1.
        assertTrue(sent, sent.contains("'SWITCH_SHEET', '1'"))
        assertEquals(1, editor.storeContent().currentSheetIndex)
    }

    private fun titles(menu: android.widget.PopupMenu) = (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() }

    @Test fun aSheetsMenuOffersItsActions() {
        val sheets = openSheets("menu")
        val actions = listOf(R.string.editor_duplicate_sheet, R.string.editor_show_sheet_rename_dialog, R.string.editor_delete_sheet)
        // The titles are compared as an ordered list, so both the order and the count of the
        // actions matter.
        assertEquals(actions.map { app.getString(it) }, titles(sheetMenu(sheets, 1)))
        // Dismissed without a choice, the menu goes back to the sheet list.
        ShadowPopupMenu.getLatestPopupMenu().dismiss()
        idle()
        assertTrue(editor.uiStateVm.current is ShowingSheet)
        // A fresh menu is opened because the first one was dismissed.
        choose(sheetMenu(sheets, 1), app.getString(R.string.editor_duplicate_sheet))
        assertTrue(sent, sent.contains("'DUPLICATE_SHEET', '1'"))
    }

    @Test fun aSheetRenamedThroughItsMenuShowsItsNewTitle() {
        val sheets = openSheets("rename")
        choose(sheetMenu(sheets, 1), app.getString(R.string.editor_show_sheet_rename_dialog))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        find(dialog.window!!.decorView, EditText::class.java)!!.setText("Plan C")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The row is built anew from the adapter, so its text shows the renamed sheet as the
        // adapter now binds it; the row view itself is a TextView.
        assertEquals("Plan C", (row(sheets, 1) as android.widget.TextView).text.toString())
        assertTrue(editor.storeContent().sheets.value!!.contents.contains("Plan C"))
    }

    @Test fun theCurrentSheetDeletedThroughItsMenuSwitchesThePage() {
        val sheets = openSheets("delete")
        // The first sheet's id is read before deletion so that its absence can be checked
        // afterwards.
        val deleted = editor.storeContent().sheets.value!![0].id
        choose(sheetMenu(sheets, 0), app.getString(R.string.editor_delete_sheet))
        // The page switches to the sheet left, its second one.
        assertTrue(sent, sent.contains("'SWITCH_SHEET', '1'"))
        // The removed sheet is listed last, dimmed; the file keeps the sheets that are not removed.
        assertEquals(0.4f, row(sheets, 1).alpha)
        assertFalse(editor.storeContent().sheets.value!!.contents.contains(deleted))
    }

    @Test fun aDeletedSheetComesBackThroughItsMenu() {
        val sheets = openSheets("restore")
        // Deleting Plan B at position 1 leaves its row in place, now for the deleted sheet.
        choose(sheetMenu(sheets, 1), app.getString(R.string.editor_delete_sheet))
        layOut()
        val menu = sheetMenu(sheets, 1)
        // A deleted sheet's menu offers only restore.
        assertEquals(listOf(app.getString(R.string.editor_restore_sheet)), titles(menu))
        choose(menu, app.getString(R.string.editor_restore_sheet))
        // Restoring brings the row back to full opacity, from the 0.4 used for a deleted sheet.
        assertEquals(1f, row(sheets, 1).alpha)
        assertTrue(editor.storeContent().sheets.value!!.contents.contains("Plan B"))
    }

    // The rules the jobs rest on.

    @Test fun theEditorOpensOnTheMapWithItsPanelsClosed() {
        openRenderedMap("start")
        layOut()
        for (panel in listOf(FormatPanel::class.java, SheetPanel::class.java, VelveVelPanel::class.java)) {
            // isShown is false if the panel or any ancestor isn't visible, so this holds however
            // each panel is hidden.
            assertFalse(panel.simpleName, find(panel).isShown)
        }
        editor.editorVm.dispatch(StyleAction())
        idle()
        assertEquals(View.VISIBLE, find(FormatPanel::class.java).visibility)
    }

    @Test fun backClosesAnOpenListOfTheFormatPanelBeforeAnythingElse() {
        val panel = openFontList("back")
        // The last ImageView of the first family's row opens its effects list.
        click(all(row(list(find(panel, FontStylePanel::class.java)!!), 0), ImageView::class.java).last())
        editor.editorVm.dispatch(PressBackAction())
        idle()
        // One Back closes only the inner list, while the format panel stays shown.
        assertFalse(find(panel, FontPanel::class.java)!!.isShown)
        assertTrue(panel.isShown)
        // So do the colour and shape pickers of the topic tab (its fill colour, its shape).
        find(panel, ViewPager::class.java)!!.currentItem = 0
        layOut()
        val topic = find(panel, TopicFormatPanel::class.java)!!
        // Each pair is a cell and the picker it opens: ColorPickerCell opens ColorPanel, and the
        // second IconCell opens ShapeFormatPanel.
        for ((cell, picker) in listOf(find(topic, ColorPickerCell::class.java)!! to ColorPanel::class.java,
                all(topic, IconCell::class.java)[1] to ShapeFormatPanel::class.java)) {
            click(cell)
            assertTrue(picker.simpleName, find(panel, picker)!!.isShown)
            editor.editorVm.dispatch(PressBackAction())
            idle()
            assertFalse(picker.simpleName, find(panel, picker)!!.isShown)
            assertTrue(panel.isShown)
        }
    }

    /** The colour and shape pickers cover the topic tab they open over with their own opaque page. */
    @Test fun thePickersHideTheTabTheyOpenOver() {
        val panel = openFormatPanel("opaque")
        val topic = find(panel, TopicFormatPanel::class.java)!!
        for ((cell, picker) in listOf(find(topic, ColorPickerCell::class.java)!! to ColorPanel::class.java,
                all(topic, IconCell::class.java)[1] to ShapeFormatPanel::class.java)) {
            click(cell)
            layOut()
            val shown = find(panel, picker)!!
            // The picker's first child is its page; it must fill the picker's height.
            val page = (shown as ViewGroup).getChildAt(0)
            assertTrue(picker.simpleName, shown.isShown && shown.height > 0 && page.height == shown.height)
            // A null background gives null here and fails the test, as does any background not
            // reporting OPAQUE.
            assertEquals(picker.simpleName, android.graphics.PixelFormat.OPAQUE, page.background?.opacity)
            // Closes the picker before the next pair is tried.
            editor.editorVm.dispatch(PressBackAction())
            idle()
        }
    }

    /** A saved map of two sheets opens on its first (only a new map goes to its last sheet). */
    @Test fun aSavedMapOpensOnItsFirstSheet() {
        // The default of two sheets is used, so a start on the last sheet would read index 1.
        openSavedMap("first")
        assertEquals(0, editor.storeContent().currentSheetIndex)
    }

    @Test fun theFontInUseSendsNothingWhenChosenAgain() {
        val panel = openFontList("same")
        // The page reports the selected topic's title in DejaVu Sans (the list's first family).
        page(InterfaceName.ON_NODE_INFO_CHANGED, """{"isSelected":true,"isInsertEnabled":true,"mathJax":"","link":"","label":"","preview":"","attachmentTitle":"","audioNote":"",
            "markers":[],"enabledActions":[],"quickStyles":[],
            "formatInfo":{"sheet":{"background":"#ffffff","multiLineColors":"none"},"node":{"type":"topic",
            "topic":{"fillColor":"#ffffff"},"text":{"font":"DejaVu Sans","size":14,"color":"#000000","sheet":""}}}}""")
        // Captured after the page's report, so an unchanged sent shows that tapping DejaVu Sans
        // again sent no new script.
        val before = sent
        click(row(list(find(panel, FontStylePanel::class.java)!!), 0))
        assertEquals(before, sent)
    }

    @Test fun theOnlySheetCannotBeDeletedAndTheListClosesOutsideTheSheetStates() {
        // A new map has one sheet, so the menu of row 0 is that of the only sheet.
        openRenderedMap("one")
        editor.editorVm.dispatch(ShowSheetAction())
        idle()
        layOut()
        val panel = find(SheetPanel::class.java)
        assertFalse(titles(sheetMenu(list(panel), 0)).contains(app.getString(R.string.editor_delete_sheet)))
        ShadowPopupMenu.getLatestPopupMenu().dismiss()
        idle()
        // Back is given once the menu is gone; the sheet panel must then no longer be shown.
        editor.editorVm.dispatch(PressBackAction())
        idle()
        assertFalse(panel.isShown)
    }
}
