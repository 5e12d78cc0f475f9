/*
 * Decodes a JSON payload into outline data and hands all four fields to OutlineViewModel in a
 * single update call.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.model.OutlineNode
import net.fenbevo.donut.snowdance.viewmodel.OutlineViewModel

class UpdateOutlineModel(
    private val vm: OutlineViewModel, private val parma: String
) : FromSnowdance {
    /**
     * Kept from shrinking so Gson's reflection still finds fields named after the JSON keys; nodes
     * arrives as a list of node lists.
     */
    @Keep
    data class Param(
        val sheetId: String,
        val nodes: List<List<OutlineNode>>,
        val selected: String,
        val taskRecords: List<Int>,
    )

    override operator fun invoke() {
        /**
         * Parses with FromSnowdance.snowdanceGson rather than GsonHolder.gson.
         */
        val param = FromSnowdance.snowdanceGson.fromJson(parma, Param::class.java)
        vm.update(param.sheetId, param.nodes, param.selected, param.taskRecords)
    }
}
