/*
 * Handles a generated-markdown payload with data, name and msg. A non-empty msg shows the share
 * panel and toasts the error. Otherwise a coroutine saves the content through
 * DiskRunner.runOnDisk. A returned uri opens the share activity; null falls back to the share
 * panel with a toast. Nothing runs if the cancel signal is already set.
 */
package net.fenbevo.doughnut.editor.webview.commands

import androidx.annotation.Keep
import com.google.gson.Gson
import net.fenbevo.doughnut.editor.states.ShowingShareActivity
import net.fenbevo.doughnut.editor.states.ShowingSharePanel
import net.fenbevo.doughnut.util.DiskRunner
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.Toaster

class OnGenerateMarkdownCompleted : AbstractInterfaceCommand(), HasLogger {
    /*
    paramObject = {
        data: 'File content',
        name: 'File name',
        msg: 'Error message'
    }
     */
    @Keep
    data class Content(val data: String, val name: String, val msg: String) {
        companion object {
            fun fromJson(string: String): Content = Gson().fromJson(string, Content::class.java)
        }
    }

    override fun execute(param: String) {
        // Checked before parsing, so a cancelled request ignores even a malformed payload.
        if (cancelController.signal?.isCanceled == true) return
        val content = Content.fromJson(param)
        try {
            // Thrown only to reach the catch below; errors inside the launched block are not
            // caught by this try.
            if (content.msg.isNotEmpty()) throw RuntimeException("Failed to generate markdown: ${content.msg}")
            launch {
                val uri = DiskRunner.runOnDisk {
                    editor.fileStore.saveFile(content.name, content.data)
                }
                // Both outcomes push a state, so the user always lands on a share screen.
                if (uri != null) states.push(ShowingShareActivity(uri))
                else {
                    states.push(ShowingSharePanel())
                    Toaster.show("Failed to create markdown file to share.")
                }
            }
        } catch (e: Exception) {
            // Any parse or message error shows the share panel; the toast and log appear only when
            // the exception has a message.
            states.push(ShowingSharePanel())
            e.message?.let {
                logger.error(it)
                Toaster.show(it)
            }
        }
    }
}
