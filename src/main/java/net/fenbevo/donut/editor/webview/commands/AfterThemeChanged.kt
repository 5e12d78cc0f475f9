/*
 * Applies a theme change that the page reports. It calls viewBridge.resetResetLive, stores the
 * background color, then restores the color and skeleton selection.
 */
package net.fenbevo.donut.editor.webview.commands

import androidx.annotation.Keep
import com.google.gson.Gson

class AfterThemeChanged : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        // This runs before parsing, so it happens even when the payload is malformed.
        viewBridge.resetResetLive()
        val payload = parseParam(param)
        backgroundStore.setColor(payload.background)
        themeManager.restoreSelection(payload.theme.color, payload.theme.skeleton)
    }

    private fun parseParam(param: String) = Gson().fromJson(param, Param::class.java)

    @Keep
    private data class Param(
        val theme: Theme,
        val background: String,
    )

    @Keep
    private data class Theme(val color: String, val skeleton: String)
}
