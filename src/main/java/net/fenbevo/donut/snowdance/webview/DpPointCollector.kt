/*
 * Converts each pixel point from the flow to dp through the view and reports the scroll as settled
 * when it matches the view model's pending scroll point.
 */
package net.fenbevo.donut.snowdance.webview

import android.graphics.Point
import kotlinx.coroutines.flow.FlowCollector

private class DpPointCollector(
    private val view: SnowdanceWebView
) : FlowCollector<Point> {
    override suspend fun emit(value: Point) = checkCenteredPoint(value)

    private suspend fun checkCenteredPoint(value: Point) {
        val target = view.toDpPoint(value)
        // A null scroll point means no scroll is pending, so nothing can settle.
        val scroll = view.vm.scrollPointFlow.value ?: return
        if (scroll.x == target.x && scroll.y == target.y) {
            view.vm.onScrollSettled()
        }
    }
}
