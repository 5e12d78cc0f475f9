/*
 * On entry, arms the editor, hands printVm the share type and a new cancellation signal, then
 * branches on the type. Thumbnails go straight to the share activity for new unprotected content,
 * refresh print parameters for protected content, and otherwise compress and share after saving.
 * Markdown is generated by the web view. Every other type refreshes print parameters. Leaving
 * resets the editor's reset live data.
 */
package net.fenbevo.donut.editor.states

import android.os.CancellationSignal
import app.editor.command.GenerateMarkdownCommand
import net.fenbevo.donut.editor.model.enums.ShareType

class PreparingSharedFile(private val type: ShareType, private val withWatermark: Boolean) : AbstractUIState() {
    override fun switchIn() {
        editorVm.setArmed(true)
        // A new signal on each entry, so a cancel from an earlier preparation does not carry over.
        printVm.cancellationSignal = CancellationSignal()
        printVm.shareType = type
        if (type == ShareType.THUMBNAIL) {
            if (!contentVm.isPasswordProtected && contentVm.isNew) {
                // Posted, so the transition runs after this switchIn returns instead of nested
                // inside it.
                handler.post { uiStatesVm.transitionTo(ShowingShareActivity()) }
            } else if (contentVm.isPasswordProtected) {
                printVm.refreshPrintParams(withWatermark)
            } else {
                // An existing unprotected file is compressed; the share screen follows once the
                // save has finished (the editor's compress observer).
                contentVm.compress(false)
                editorVm.setShareAfterSave(true)
            }
        } else if (type == ShareType.MARKDOWN){
            webViewVm.postAction(GenerateMarkdownCommand())
        } else {
            printVm.refreshPrintParams(withWatermark)
        }
    }

    override fun switchOut() {
        editorVm.resetResetLive()
    }
}
