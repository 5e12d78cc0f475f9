package net.fenbevo.donut.snowdance.repository

import Q1.f_2
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceMapCollector(
    private val collector: FlowCollector<Any?>,
    private val key: f_2.a_2<Any>,
    private val defaultValue: Any?
) :
    FlowCollector<f_2> {
    override suspend fun emit(value: f_2) {
        // A null lookup result is replaced by defaultValue before forwarding downstream.
        collector.emit(value.b(key) ?: defaultValue)
    }
}
