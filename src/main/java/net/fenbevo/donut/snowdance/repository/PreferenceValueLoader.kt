/*
 * Reads one preference once by taking the first snapshot from AsyncRunner.preferencesFlow and
 * returning the value under key. It returns defaultValue when the key is absent, or after logging
 * the key's name when reading throws.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable

internal class PreferenceValueLoader(
    private val key: Preferences.Key<Any>,
    private val defaultValue: Any?
) {
    suspend fun CoroutineScope.runWith(): Any? {
        return try {
            AsyncRunner.preferencesFlow().first()[key] ?: defaultValue
        } catch (e: Throwable) {
            Loggable.getLogger("Preference").error("Failed to get ${key.name}", e)
            defaultValue
        }
    }
}
