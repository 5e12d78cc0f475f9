/*
 * Converts day counts to milliseconds and formats millisecond durations as clock text.
 */
package app.common.exts

fun Int.daysToMillis() = this * 24 * 60 * 60 * 1000L

fun Long.formatDuration(withCentisecond: Boolean = true): String {
    val second = this / 1000
    val h = second / 3600
    val m = second / 60 % 60
    val s = second % 60
    // For example, 3723456 ms gives h 1, m 2, s 3 and c 45, so the result is "01:02:03.45"; hours
    // are prepended only when nonzero.
    var format = if (withCentisecond) {
        val c = this % 1000 / 10
        String.format("%02d:%02d.%02d", m, s, c)
    } else {
        String.format("%02d:%02d", m, s)
    }
    if (h > 0) {
        format = String.format("%02d:%s", h, format)
    }
    return format
}
