package util

import values.NumberValue

/** The number a number row shows as a whole number, or [default] when it shows none. */
fun valueOrDefault(value: NumberValue, default: Int?): Int? = value.value?.toInt() ?: default
