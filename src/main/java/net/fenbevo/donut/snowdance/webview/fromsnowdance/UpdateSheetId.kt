/*
 * Checks the sheet whose id arrives in JSON on SheetViewModel, then refreshes the web bridge.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.viewmodel.SheetViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class UpdateSheetId(
    private val sheet: SheetViewModel,
    private val web: WebBridge,
    private val param: String
) : FromSnowdance {
    @Keep
    data class Param(val id: String)

    override operator fun invoke() {
        sheet.check(GsonHolder.gson.fromJson(param, Param::class.java).id)
        /**
         * Runs after check, so the refresh happens only if check returns without throwing.
         */
        web.refresh()
    }
}
