package values

/** The colour a colour row shows: a hex string, or null when none or mixed. */
data class ColorValue(val color: String?)

/** The number a number row (font size and the like) shows; null when mixed. */
data class NumberValue(val value: Number?)
