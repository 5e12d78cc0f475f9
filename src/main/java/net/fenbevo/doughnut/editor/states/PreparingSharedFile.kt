/*
 * Entering locks the editor, gives the print model a fresh cancellation signal and records the
 * share type, then starts producing the file; leaving only hides loading.
 */
package net.fenbevo.doughnut.editor.states

import android.os.CancellationSignal
import net.fenbevo.doughnut.editor.model.enums.ShareType
import ud.MarkdownSource

class PreparingSharedFile(private val type: ShareType, private val withWatermark: Boolean) :
    AbstractUIState() {
    override fun switchIn() {
        editorVm.lockEditor(true)
        printVm.setCancellationSignal(CancellationSignal())
        printVm.setShareType(type)
        when (type) {
            ShareType.THUMBNAIL -> when {
                // Content still opening but not opened: skip printing and post the switch so it
                // runs after this switchIn returns.
                !contentVm.isOpened() && contentVm.isOpening() -> handler.post {
                    uiStatesVm.switchTo(
                        ShowingShareActivity()
                    )
                }
                contentVm.isOpened() -> printVm.print(withWatermark)
                else -> {
                    contentVm.setOpening(false)
                    handler.post { uiStatesVm.switchTo(ShowingShareActivity()) }
                }
            }
            ShareType.MARKDOWN -> webViewVm.load(MarkdownSource())
            else -> printVm.print(withWatermark)
        }
    }

    override fun switchOut() {
        editorVm.hideLoading()
    }
}
