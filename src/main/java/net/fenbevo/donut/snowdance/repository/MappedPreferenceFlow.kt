package net.fenbevo.donut.snowdance.repository

import Q1.f_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every collect resubscribes to the source, emitting defaultValue whenever the key lookup gives
 * null.
 */
internal class MappedPreferenceFlow(
    private val flow: Flow<f_2>,
    private val key: f_2.a_2<Any>,
    private val defaultValue: Any?
) :
    Flow<Any?> {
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
