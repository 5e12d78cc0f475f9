package net.fenbevo.doughnut.doclist

import android.view.View
import net.fenbevo.donut.R

// The items of BottomSheetsView: a tap closes the sheet and runs the item's job on its file.

abstract class SheetItemClick(private val sheets: BottomSheetsView) : View.OnClickListener {
    override fun onClick(view: View) {
        BottomSheetsView.closeSheets(sheets)
        BottomSheetsView.getHelper(sheets)?.let(::run)
    }

    abstract fun run(helper: DoclistHelper)
}

class ShareClick(sheets: BottomSheetsView) : SheetItemClick(sheets) {
    override fun run(helper: DoclistHelper) = helper.share()
}

class RenameClick(sheets: BottomSheetsView) : SheetItemClick(sheets) {
    override fun run(helper: DoclistHelper) = helper.rename()
}

class DuplicateClick(sheets: BottomSheetsView) : SheetItemClick(sheets) {
    override fun run(helper: DoclistHelper) = helper.duplicate()
}

/** Opens the screen's move panel for the file. */
class MoveClick(private val sheets: BottomSheetsView) : SheetItemClick(sheets) {
    override fun run(helper: DoclistHelper) = sheets.rootView.findViewById<MoveToView>(R.id.move_to).open(helper)
}

class DeleteClick(sheets: BottomSheetsView) : SheetItemClick(sheets) {
    override fun run(helper: DoclistHelper) = helper.delete(false) {}
}

class RestoreClick(sheets: BottomSheetsView) : SheetItemClick(sheets) {
    override fun run(helper: DoclistHelper) = helper.restore()
}

class DeleteForeverClick(sheets: BottomSheetsView) : SheetItemClick(sheets) {
    override fun run(helper: DoclistHelper) = helper.delete(true) {}
}

/** Puts the sheet below the screen once its height is known, so that it slides up on its first open. */
class InitSheetOffset(private val sheet: View) : Runnable {
    override fun run() {
        sheet.translationY = sheet.height.toFloat()
    }
}
