/*
 * On each tick, calls ScrollSettler once the flag is clear and the view's scroll position equals
 * the target point. It always returns true.
 */
package net.fenbevo.donut.snowdance.webview

import android.graphics.Point
import kotlin.jvm.internal.Ref

private class ScrollSettleChecker(
    private val flag: Ref.BooleanRef,
    private val target: Point,
    private val view: SnowdanceWebView
) : suspend (Unit) -> Boolean {
    override suspend fun invoke(value: Unit): Boolean {
        // Point equality compares x and y values, not object identity.
        if (!flag.element && target == view.scrollChangedFlow.value) {
            ScrollSettler.settle(flag, view)
        }
        return true
    }
}
