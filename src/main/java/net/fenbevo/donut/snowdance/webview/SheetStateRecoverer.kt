/*
 * Starts sheet state recovery on the view for every non-empty string from the flow. Empty strings
 * are ignored.
 */
package net.fenbevo.donut.snowdance.webview

import kotlinx.coroutines.flow.FlowCollector

private class SheetStateRecoverer(
    private val view: SnowdanceWebView
) : FlowCollector<String> {
    override suspend fun emit(value: String) = recoverIfNotEmpty(value)

    private suspend fun recoverIfNotEmpty(value: String) {
        if (value.isEmpty()) return
        view.recoverSheetState()
    }
}
