package net.fenbevo.donut.snowdance.ui

import Q1.c_2
import Q1.f_2

/**
 * The key's type parameter makes the value's type match it at compile time.
 */
suspend inline fun <T> c_2.invokeTyped(key: f_2.a_2<T>, value: T) {
    k(key, value)
}
