/*
 * Parses the parameter as a JSON array of sheets and adds them to the sheet manager. It then logs
 * the load and records an analytics event.
 */
package net.fenbevo.donut.editor.webview.commands

import com.google.gson.Gson
import com.google.gson.JsonArray
import app.common.AnalyticsEvent

class InitFromXml : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        val sheets = Gson().fromJson(param, JsonArray::class.java)
        sheetManager.addSheets(sheets)
        logger.debug("Init sheets from xml.")
        AnalyticsEvent.EDITOR_XML.track()
    }

}
