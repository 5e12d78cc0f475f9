/*
 * Reports a flow failure to ErrorReporter, tagged with a fixed label.
 */
package net.fenbevo.donut.snowdance.repository

import kotlinx.coroutines.flow.FlowCollector
import net.fenbevo.donut.common.utils.ErrorReporter

public class LogFailureAction(private val label: String) {

    public suspend fun logFailure(collector: FlowCollector<*>, error: Throwable) {
        // For a label of "sync" the message reads "sync failed".
        ErrorReporter.report(error, "$label failed")
    }
}
