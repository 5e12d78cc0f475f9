/*
 * Takes a single snapshot from AsyncRunner.preferencesFlow and returns the value stored under key,
 * or defaultValue if the key is missing. If reading throws, it logs the key's name and returns
 * defaultValue.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable

internal class PreferenceValueReader(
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
