/*
 * Loads one preference value once, giving the fallback if the key is unset or the read throws.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import app.common.Loggable
import net.fenbevo.donut.common.utils.PreferenceStore

class PreferenceFetch(private val source: Preferences.Key<*>, private val fallback: Any) {

    suspend fun load(): Any {
        return try {
            // first() takes the current snapshot and stops collecting.
            val preference = PreferenceStore.data().first()
            preference[source] ?: fallback
        } catch (t: Throwable) {
            Loggable.getLogger("Preference").error("Failed to get ${source.name}", t)
            fallback
        }
    }

}
