/*
 * Puts one fixed key and value pair into the MutablePreferences it is given, so repeated runs
 * rewrite the same entry.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class PreferenceSaver(
    private val key: Preferences.Key<Any>,
    private val value: Any
) {
    fun runWith(editor: MutablePreferences) {
        editor[key] = value
    }
}
