/*
 * Adapts a downstream collector so that each incoming Preferences snapshot is emitted as the value
 * stored under key.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceMapCollector(
    private val collector: FlowCollector<Any?>,
    private val key: Preferences.Key<Any>,
    private val defaultValue: Any?
) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // When the key is absent, defaultValue is emitted instead, and that default may itself be
        // null.
        collector.emit(value[key] ?: defaultValue)
    }
}
