/*
 * Forwards each fling end to the page as an OnFlingEnd event, unless the editor model is still
 * pending a start or a sheet figure.
 */
package net.fenbevo.donut.snowdance.webview

import kotlinx.coroutines.flow.FlowCollector
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel

internal class FlingEndListener(
    private val model: EditorViewModel,
    private val view: SnowdanceWebView
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = onFlingEnd(value)

    private suspend fun onFlingEnd(value: Int) {
        if (model.isPendingStart || model.isPendingSheetFigure) return
        view.vm.postEvent("OnFlingEnd")
    }
}
