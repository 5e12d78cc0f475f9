/*
 * Parses the parameter into a JSON object and hands it to editor.addSheet; malformed JSON makes
 * Gson throw out of execute.
 */
package net.fenbevo.doughnut.editor.webview.commands

import com.google.gson.Gson
import com.google.gson.JsonObject

class AfterAddSheet : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        val child = Gson().fromJson(param, JsonObject::class.java)
        editor.addSheet(child)
    }
}
