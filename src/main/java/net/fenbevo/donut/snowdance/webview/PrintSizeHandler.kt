/*
 * Acts as a size callback that starts printing on the view with each size it receives.
 */
package net.fenbevo.donut.snowdance.webview

import android.util.Size

private class PrintSizeHandler(
    private val view: SnowdanceWebView
) : (Size) -> Unit {
    override fun invoke(size: Size) = startPrintWithSize(size)

    private fun startPrintWithSize(size: Size) {
        view.startPrint(size)
    }
}
