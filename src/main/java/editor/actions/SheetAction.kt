/*
 * Base for actions on a single sheet. The sheet at sheetIndex is resolved from contentVm.sheets on
 * first access and then cached.
 */
package editor.actions

import net.fenbevo.donut.editor.model.Sheet

abstract class SheetAction(var sheetIndex: Int = 0) : EditorAction() {

    protected val sheet: Sheet by lazy {
        contentVm.sheets.value!![sheetIndex]
    }
}
