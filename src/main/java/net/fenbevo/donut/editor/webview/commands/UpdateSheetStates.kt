/*
 * Decodes the JSON array param into SheetState objects and passes them to
 * webViewVm.updateSheetStates.
 */
package net.fenbevo.donut.editor.webview.commands

import com.google.gson.Gson
import net.fenbevo.donut.editor.model.SheetState

class UpdateSheetStates : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        webViewVm.updateSheetStates(Gson().fromJson(param, Array<SheetState>::class.java))
    }
}
