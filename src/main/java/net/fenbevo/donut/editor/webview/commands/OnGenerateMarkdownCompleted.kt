/*
 * Handles the web view's markdown export result. The JSON parameter is parsed into Content, and a
 * non-empty msg counts as failure. Otherwise a launched coroutine writes name and data through the
 * image store on the disk dispatcher. A returned URL moves the state machine to
 * ShowingShareActivity. A null URL or a failure goes back to ShowingSharePanel with a long toast.
 */
package net.fenbevo.donut.editor.webview.commands

import androidx.annotation.Keep
import app.common.runOnDisk
import app.common.showLongToast
import com.google.gson.Gson
import net.fenbevo.donut.editor.states.ShowingShareActivity
import net.fenbevo.donut.editor.states.ShowingSharePanel

class OnGenerateMarkdownCompleted : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        // Returns before parsing when the cancellation signal is cancelled, so a cancelled export
        // changes no state.
        if (clipboardManager.cancellationSignal?.isCanceled == true) return
        val markdownContent = Content.from(param)
        try {
            if (markdownContent.msg.isNotEmpty()) {
                // Thrown into the catch below, which returns to the share panel and logs and
                // toasts the message.
                throw RuntimeException("Failed to generate markdown: ${markdownContent.msg}")
            }
            launch {
                val outputUrl = runOnDisk {
                    sheetManager.imageStore.shareMarkdown(markdownContent.name, markdownContent.data)
                }
                if (outputUrl != null) {
                    stateMachine.changeState(ShowingShareActivity(outputUrl))
                } else {
                    stateMachine.changeState(ShowingSharePanel())
                    showLongToast("Failed to create markdown file to share.")
                }
            }
        } catch (e: Exception) {
            stateMachine.changeState(ShowingSharePanel())
            e.message?.let {
                logger.info(it)
                showLongToast(it)
            }
        }
    }

    @Keep
    data class Content(val data: String, val name: String, val msg: String) {
        companion object {
            fun from(s: String): Content {
                return Gson().fromJson(s, Content::class.java)
            }
        }
    }
}
