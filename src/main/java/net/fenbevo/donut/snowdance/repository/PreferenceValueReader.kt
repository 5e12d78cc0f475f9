package net.fenbevo.donut.snowdance.repository

import Q1.f_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.Loggable

internal class PreferenceValueReader(
    private val key: f_2.a_2<Any>,
    private val defaultValue: Any?
) {
    suspend fun CoroutineScope.runWith(): Any? {
        return try {
            // Only the first emitted snapshot is read; later preference changes are not observed.
            AsyncRunner.preferencesFlow().first().b(key) ?: defaultValue
        } catch (e: Throwable) {
            // Any Throwable is logged and answered with defaultValue rather than rethrown.
            Loggable.getLogger("Preference").error("Failed to get ${key.a()}", e)
            defaultValue
        }
    }
}
