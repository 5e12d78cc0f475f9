/*
 * Turns a flow of Preferences snapshots into a flow of a single key's value. Collecting it
 * collects the upstream flow through a PreferenceMapCollector, which emits the stored value or
 * defaultValue.
 */
package net.fenbevo.donut.snowdance.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedPreferenceFlow(
    private val flow: Flow<Preferences>,
    private val key: Preferences.Key<Any>,
    private val defaultValue: Any?
) :
    Flow<Any?> {
    /**
     * Every collect call starts its own collection of the upstream flow.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(
            PreferenceMapCollector(
                collector = collector,
                key = key,
                defaultValue = defaultValue
            )
        )
    }
}
