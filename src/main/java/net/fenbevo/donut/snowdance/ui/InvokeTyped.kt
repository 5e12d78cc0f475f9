/*
 * Writes one typed DataStore preference under its key in a mutable preferences object.
 */
package net.fenbevo.donut.snowdance.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend inline fun <T> MutablePreferences.invokeTyped(key: Preferences.Key<T>, value: T) {
    set(key, value)
}
