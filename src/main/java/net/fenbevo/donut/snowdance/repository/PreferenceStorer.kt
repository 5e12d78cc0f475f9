package net.fenbevo.donut.snowdance.repository

import Q1.c_2
import Q1.f_2

/**
 * value is non-null by type; callers cannot supply null here.
 */
internal class PreferenceStorer(
    private val key: f_2.a_2<Any>,
    private val value: Any
) {
    fun runWith(editor: c_2) {
        editor.k(key, value)
    }
}
