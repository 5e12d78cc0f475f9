/*
 * Reacts to a JSON message saying shared markdown is ready. It parses name, md and err, then, on
 * the document view model's scope, writes the markdown and opens the share screen. A reported err,
 * a null write result or any exception all end in handleErr, which marks share preparation failed,
 * logs and toasts.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import app.common.Toaster
import util.GsonHolder
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.common.Loggable
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import app.editor.vm.ShareViewModel

class OnMarkdownPrepared(
    private val share: ShareViewModel,
    private val document: DocumentViewModel,
    private val editor: EditorViewModel,
    private val param: String
) : FromSnowdance {
    @Keep
    private data class Param(
        val name: String,
        val md: String,
        val err: String?
    )

    override operator fun invoke() {
        /**
         * Parsing runs before the coroutine and outside the try, so malformed JSON throws from
         * invoke instead of reaching handleErr.
         */
        val param = GsonHolder.gson.fromJson<Param>(param, Param::class.java)
        document.viewModelScope.launch {
            try {
                if (param.err != null) {
                    throw IllegalStateException(param.err)
                }
                val preparedFile = document.writeSharedMd(param.name, param.md)
                if (preparedFile != null) {
                    editor.exec(NoResAction.ShowShareActivity)
                } else {
                    throw IllegalStateException("Error when writing markdown")
                }
            } catch (e: Exception) {
                handleErr("Error when preparing markdown: $e")
            }
        }
    }

    /**
     * Marks the share preparation as failed, then logs the message and passes it to Toaster.show.
     */
    private fun handleErr(err: String) {
        share.onPrepareFailed()
        Loggable.getLogger("OnMarkdownPrepared").error(err)
        Toaster.show(err)
    }
}
