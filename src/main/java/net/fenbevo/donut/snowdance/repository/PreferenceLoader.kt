/*
 * Reads one preference value once from the shared preferences flow, falling back to a default
 * value when it is absent or the read fails.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable

public class PreferenceLoader(private val key: Preferences.Key<Any>, private val fallback: Any) {

    public suspend fun load(): Any {
        return runCatching {
            // first() takes only the current snapshot and stops collecting, so later changes are
            // not seen.
            val preference = AsyncRunner.preferencesFlow().first()
            preference[key] ?: fallback
        }.onFailure {
            // Any failure is logged under the key's name and then replaced by fallback below.
            Loggable.getLogger("Preference").error("Failed to get ${key.name}", it)
        }.getOrDefault(fallback)
    }
}
