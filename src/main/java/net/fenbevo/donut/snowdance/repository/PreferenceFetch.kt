package net.fenbevo.donut.snowdance.repository

import Q1.f_2
import kotlinx.coroutines.flow.first
import net.fenbevo.donut.common.utils.Loggable
import net.fenbevo.donut.common.utils.PreferenceStore

/**
 * Any failure, or no stored value for source, yields fallback, so load never throws.
 */
class PreferenceFetch(private val source: f_2.a_2<*>, private val fallback: Any) {

    suspend fun load(): Any {
        return try {
            val preference = PreferenceStore.preferencesFlow().first()
            preference.b(source) ?: fallback
        } catch (t: Throwable) {
            Loggable.logger("Preference").error("Failed to get ${source.a()}", t)
            fallback
        }
    }

}
