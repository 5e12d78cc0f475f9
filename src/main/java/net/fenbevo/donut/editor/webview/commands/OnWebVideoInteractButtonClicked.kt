/*
 * Parses the JSON param into WebVideoInfo, sets the PLAY_WEB_VIDEO user action to true, then
 * dispatches PlayWebVideo with that info to the editor.
 */
package net.fenbevo.donut.editor.webview.commands

import editor.actions.PlayWebVideo
import androidx.annotation.Keep
import com.google.gson.Gson
import net.fenbevo.donut.editor.model.format.WebVideoInfo

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class OnWebVideoInteractButtonClicked : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        logger.info("onWebVideoInteractButtonClicked with $param")
        val webInfo = Gson().fromJson(param, WebVideoInfo::class.java)
        userActionsVm.update("PLAY_WEB_VIDEO", true)
        editorVm.dispatch(PlayWebVideo(webInfo))

    }
}
