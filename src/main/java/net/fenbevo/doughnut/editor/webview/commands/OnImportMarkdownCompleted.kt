/*
 * Merges a sheet produced by markdown import into the editor. A reported msg, bad JSON or a
 * missing field all end in the catch, which only logs.
 */
package net.fenbevo.doughnut.editor.webview.commands

import com.google.gson.Gson
import com.google.gson.JsonObject
import net.fenbevo.doughnut.util.HasLogger

class OnImportMarkdownCompleted : AbstractInterfaceCommand() {
    /**
     * param: {
     * msg: '',
     * sheet: { ... }
     * }
     */
    override fun execute(param: String) {
        try {
            val result = Gson().fromJson(param, JsonObject::class.java)
            // A missing msg key gives null here, and the call throws into the catch.
            val error = result["msg"].asString
            if (!error.isNullOrEmpty()) throw RuntimeException("Failed to import markdown: $error")
            // Wraps the one sheet in a sheets array, e.g. {"id":1} becomes {sheets: [{"id":1}]},
            // the form mergeSheets receives.
            val sheet = "{sheets: [${result["sheet"].asJsonObject}]}"
            editor.mergeSheets(sheet)
        } catch (e: Exception) {
            HasLogger.named("OnImportMarkdownCompleted").error("Import markdown failed", e)
        }
    }
}
