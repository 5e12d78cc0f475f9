/*
 * Answers a page request for a resource file. It reads an id and name from JSON, looks up the file
 * by name in the sheet store, and posts a callback action carrying the id and file.
 */
package net.fenbevo.donut.editor.webview.commands

import app.editor.command.OnCallbackFileAction
import androidx.annotation.Keep
import com.google.gson.Gson

class LoadXapFile : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        val payload = parseInfo(param)
        val localPath = sheetManager.store.getResourceFile(payload.name)
        // When the file is missing nothing is posted, so that id gets no callback.
        if (localPath.exists()) {
            editorBridge.postAction(OnCallbackFileAction(payload.id, localPath))
        }
    }

    private fun parseInfo(info: String) = Gson().fromJson(info, Info::class.java)

    @Keep
    private data class Info(val id: String, val name: String)
}
