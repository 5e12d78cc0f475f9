/*
 * For each dp point and zoom pair, posts an OnScaleScrollChanged event to the page. While the view
 * is recovering or fitting, it then scrolls back to a sheet state.
 */
package net.fenbevo.donut.snowdance.webview

import util.ScreenScale
import kotlinx.coroutines.flow.FlowCollector
import net.fenbevo.donut.snowdance.viewmodel.DpPoint

internal class ScaleChangeLogger(
    private val view: SnowdanceWebView
) : FlowCollector<Pair<DpPoint, Float>> {
    override suspend fun emit(value: Pair<DpPoint, Float>) = logScaleChange(value)

    private suspend fun logScaleChange(value: Pair<DpPoint, Float>) {
        val point = value.first
        val zoom = value.second
        val screenScale = ScreenScale.of(view)
        // The zoom is divided by the screen scale: a zoom of 3.0 on a 2.0 screen posts a scale of
        // 1.5.
        val payload = "{x: ${point.x}, y: ${point.y}, scale: ${zoom / screenScale}}"
        view.vm.postEvent("OnScaleScrollChanged", payload)

        // Recovery takes precedence and uses the sheet model's current state. Fitting uses the
        // view model's flow value instead.
        if (view.isRecoveringSheetState) {
            val sheetState = view.sheetVm.currentSheetState
            view.tryScrollTo(sheetState)
        } else if (view.isFittingMap) {
            val sheetState = view.vm.sheetStateFlow.value
            view.tryScrollTo(sheetState)
        }
    }
}
