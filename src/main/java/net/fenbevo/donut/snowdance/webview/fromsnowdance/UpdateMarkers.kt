/*
 * Decodes a list of marker strings from the markers key and passes it to the marker view model.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import util.GsonHolder
import net.fenbevo.bagel.ui.editor.viewmodel.MarkerViewModel as MarkersViewModel

/**
 * Update all the markers
 */
class UpdateMarkers(
    private val vm: MarkersViewModel,
    private val param: String
) : FromSnowdance {

    @Keep
    private data class Param(
        val markers: List<String>
    )

    override fun invoke() {
        val p = GsonHolder.gson.fromJson(param, Param::class.java)
        vm.updateMarkers(p.markers)
    }
}
