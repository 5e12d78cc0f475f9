/*
 * Records each emitted point into the shared target, clears the shared flag and always returns
 * true.
 */
package net.fenbevo.donut.snowdance.webview

import android.graphics.Point
import kotlin.jvm.internal.Ref

private class ScrollPointSetter(
    private val target: Point,
    private val flag: Ref.BooleanRef
) : suspend (Point) -> Boolean {
    override suspend fun invoke(value: Point): Boolean {
        // The Point is changed in place, so any other holder of this object sees the new
        // coordinates.
        target.set(value.x, value.y)
        flag.element = false
        return true
    }
}
