/*
 * Parses a JSON array of search sheets and passes them to SearchViewModel as a list.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import net.fenbevo.bagel.ui.editor.model.SearchSheet
import net.fenbevo.bagel.ui.editor.viewmodel.SearchViewModel

class UpdateSearchModel(
    private val vm: SearchViewModel,
    private val param: String
) : FromSnowdance {
    override operator fun invoke() {
        val sheets = GsonHolder.gson.fromJson(
            param,
            Array<SearchSheet>::class.java
        )
        // Gson yields an array here, so it is copied into a List for updateSheets.
        vm.updateSheets(sheets.toList())
    }
}
