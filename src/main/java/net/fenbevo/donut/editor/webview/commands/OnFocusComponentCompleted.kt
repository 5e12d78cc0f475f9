/*
 * Selects the sheet that the parameter names, unless it is already current.
 */
package net.fenbevo.donut.editor.webview.commands

class OnFocusComponentCompleted : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        // Non-numeric text or the current index yields null, so nothing is selected.
        val index = param.toIntOrNull()?.takeIf { index ->
            sheetManager.currentSheetIndex != index
        }
        if (index != null) {
            sheetManager.selectSheet(index)
        }
    }

}
