package net.fenbevo.donut.snowdance.repository

import Q1.c_2
import Q1.f_2

/**
 * value is non-null by type, so null cannot be passed.
 */
internal class PreferenceSaver(
    private val key: f_2.a_2<Any>,
    private val value: Any
) {
    fun runWith(editor: c_2) {
        editor.k(key, value)
    }
}
