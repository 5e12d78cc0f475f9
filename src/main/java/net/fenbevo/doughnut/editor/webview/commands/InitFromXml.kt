/*
 * Parses the parameter as a JSON array of sheets and loads it into the editor. It then logs and
 * tracks EDITOR_XML, which happens only if initFromXml returns without throwing.
 */
package net.fenbevo.doughnut.editor.webview.commands

import com.google.gson.Gson
import com.google.gson.JsonArray
import hd.Event
import net.fenbevo.doughnut.util.HasLogger

class InitFromXml : AbstractInterfaceCommand(), HasLogger {
    override fun execute(param: String) {
        val sheets = Gson().fromJson(param, JsonArray::class.java)
        editor.initFromXml(sheets)
        logger.info("Init sheets from xml.")
        Event.EDITOR_XML.track()
    }
}
