/*
 * Decodes a JSON request, saves its data as a base64 resource with the given extension inside
 * launch, then dispatches the saved path under the request's id.
 */
package net.fenbevo.donut.editor.webview.commands

import androidx.annotation.Keep
import app.editor.command.OnCallbackDataAction
import com.google.gson.Gson

class WriteBase64 : AbstractInterfaceCommand() {
    /**
     * Keeps the field names intact so Gson can match the JSON keys by reflection.
     */
    @Keep
    private data class Info(val id: String, val data: String, val ext: String)

    private fun parseInfo(param: String): Info {
        return Gson().fromJson(param, Info::class.java)
    }

    override fun execute(param: String) {
        val info = parseInfo(param)
        launch {
            val filePath = sheetManager.storage().saveBase64Resource(info.data, info.ext)
            editorBridge.dispatch(OnCallbackDataAction(info.id, filePath))
        }
    }
}
