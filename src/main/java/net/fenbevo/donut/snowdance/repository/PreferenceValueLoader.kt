package net.fenbevo.donut.snowdance.repository

import Q1.f_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.Loggable

internal class PreferenceValueLoader(
    private val key: f_2.a_2<Any>,
    private val defaultValue: Any?
) {
    suspend fun CoroutineScope.runWith(): Any? {
        return try {
            // Reads one snapshot only; later changes to the preference are not seen.
            AsyncRunner.preferencesFlow().first().b(key) ?: defaultValue
        } catch (e: Throwable) {
            // Every failure is logged under "Preference" and turned into defaultValue.
            Loggable.getLogger("Preference").error("Failed to get ${key.a()}", e)
            defaultValue
        }
    }
}
