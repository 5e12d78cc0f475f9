/*
 * Times a block on the monotonic clock and returns the elapsed milliseconds as a Double, either
 * alone or paired with the block's result.
 */
@file:OptIn(ExperimentalTime::class)

package util.timing

import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource
import kotlin.time.TimedValue

fun measureMillis(
    code: () -> Unit,
): Double = TimeSource.Monotonic.markNow().also {
    code()
}.elapsedNow().toDouble(DurationUnit.MILLISECONDS)

fun <T> measureResult(
    code: () -> T,
): Pair<T, Double> = TimeSource.Monotonic.markNow().let {
    // code() runs first, so the elapsed time includes all of it.
    val (result, time) = TimedValue(code(), it.elapsedNow())
    Pair(result, time.toDouble(DurationUnit.MILLISECONDS))
}
