/*
 * Runs a suspend action and then signals completion on a Boolean flow.
 */
package net.fenbevo.donut.snowdance.repository

import kotlinx.coroutines.flow.FlowCollector

public class CollectorAction(private val action: suspend () -> Unit) {

    public suspend fun collect(collector: FlowCollector<Boolean>) {
        // If action throws, true is never emitted and the error reaches the flow.
        action()
        collector.emit(true)
    }
}
