/*
 * Reads the web view's import result as JSON and treats a non-empty "msg" as failure. Otherwise it
 * wraps the "sheet" object in a one-element sheets array and posts it to sheetManager. Failures
 * are only logged.
 */
package net.fenbevo.donut.editor.webview.commands

import app.common.Loggable
import com.google.gson.Gson
import com.google.gson.JsonObject

class OnImportMarkdownCompleted : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        try {
            val json = Gson().fromJson(param, JsonObject::class.java)
            val msg = json.get("msg").asString
            if (!msg.isNullOrEmpty() && msg.isNotEmpty()) {
                throw RuntimeException("Failed to import markdown: $msg")
            }
            sheetManager.postSourceJson("""{sheets: [${json.get("sheet").asJsonObject}]}""")
        } catch (e: Exception) {
            Loggable.getLogger("OnImportMarkdownCompleted").error("Import markdown failed", e)
        }
    }
}
