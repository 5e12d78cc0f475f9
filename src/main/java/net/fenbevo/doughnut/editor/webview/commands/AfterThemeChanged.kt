/*
 * Applies a theme the page sends as {theme:{color,skeleton},background}. It resets the drag
 * handler, then gives the background to the focus state and the theme's color and skeleton to the
 * file store.
 */
package net.fenbevo.doughnut.editor.webview.commands

import androidx.annotation.Keep
import com.google.gson.Gson

class AfterThemeChanged : AbstractInterfaceCommand() {

    @Keep
    private data class Theme(
        val color: String,
        val skeleton: String,
    )

    @Keep
    private data class Param(
        val theme: Theme,
        val background: String,
    )

    private fun parseParam(param: String): Param {
        return Gson().fromJson(param, Param::class.java)
    }

    override fun execute(param: String) {
        dragHandler.reset()
        parseParam(param).also {
            focusState.setBackground(it.background)
            fileStore.setTheme(it.theme.color, it.theme.skeleton)
        }
    }
}
