/*
 * Handles a failed print preparation by logging an error, showing the same message as a toast and
 * cancelling the pending share.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import app.common.Loggable
import app.editor.vm.ShareViewModel
import app.common.Toaster

class OnPrintPrepareFailed(
    private val share: ShareViewModel,
) : FromSnowdance {
    override fun invoke() {
        Loggable.getLogger("OnPrintPrepareFailed").error("Failed to prepare printing")
        Toaster.show("Failed to prepare printing")
        share.cancel()
    }
}
