/*
 * Parses the parameter as one JSON object and inserts it into the sheet manager as a sheet.
 */
package net.fenbevo.donut.editor.webview.commands

import com.google.gson.Gson
import com.google.gson.JsonObject

class AfterAddSheet : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        sheetManager.insertSheet(Gson().fromJson(param, JsonObject::class.java))
    }

}
