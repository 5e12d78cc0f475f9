/*
 * Holds one key and value pair and writes it into a mutable preferences editor it is given.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

public class PreferenceWriter2(private val key: Preferences.Key<Any>, private val value: Any) {

    public suspend fun writePreference(editor: MutablePreferences) {
        // Any value already stored under key is overwritten.
        editor.set(key, value)
    }
}
