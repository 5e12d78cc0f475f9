/*
 * Backs up outline state, then replaces sheet states with a parsed JSON array of SheetState.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import net.fenbevo.donut.snowdance.model.SheetState
import net.fenbevo.donut.snowdance.viewmodel.OutlineViewModel
import net.fenbevo.donut.snowdance.viewmodel.SheetViewModel

class UpdateSheetStates(
    private val sheetVm: SheetViewModel, private val outlineVm: OutlineViewModel, private val param: String
) : FromSnowdance {
    override operator fun invoke() {
        // Taken before parsing, so the backup happens even when the payload then fails to parse.
        outlineVm.backupState()
        val sheetStates = GsonHolder.gson.fromJson(
            param,
            Array<SheetState>::class.java
        )
        sheetVm.updateSheetStates(sheetStates)
    }
}
