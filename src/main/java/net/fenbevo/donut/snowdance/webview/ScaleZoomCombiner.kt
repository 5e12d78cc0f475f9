/*
 * Pairs a scale with a pixel point that the view converts to dp, giving the same pair shape that
 * ScaleChangeLogger collects.
 */
package net.fenbevo.donut.snowdance.webview

import android.graphics.Point
import net.fenbevo.donut.snowdance.viewmodel.DpPoint

internal class ScaleZoomCombiner(
    private val view: SnowdanceWebView
) {
    suspend fun combineScaleAndPoint(
        px: Point,
        scale: Float
    ): Pair<DpPoint, Float> {
        val dpPoint = view.toDpPoint(px)
        return dpPoint to scale
    }
}
