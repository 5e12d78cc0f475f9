/*
 * Runs when the page reports that it has rendered. It closes the options menu and stops there if
 * the app is preparing to quit. Otherwise it commits pending focus work and readies the UI,
 * including the menu, background, drawer, relationship tool and theme. Last, it advances the state
 * machine.
 */
package net.fenbevo.doughnut.editor.webview.commands

import android.app.Activity
import androidx.annotation.Keep
import com.google.gson.Gson
import net.fenbevo.doughnut.editor.states.BeforeFirstRender
import net.fenbevo.doughnut.editor.states.FirstRendered
import net.fenbevo.doughnut.editor.states.Normal
import net.fenbevo.doughnut.editor.states.PreparingToQuit
import net.fenbevo.doughnut.editor.states.ShowingSearch
import net.fenbevo.doughnut.editor.states.ShowingSheet
import net.fenbevo.doughnut.editor.states.SwitchingSheet
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.isTrue

/**
 * the content has been rendered.
 */

class OnRendered : AbstractInterfaceCommand(), HasLogger {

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
        parseParam(param).also { p ->
            (context as Activity).closeOptionsMenu()
            if (states.current is PreparingToQuit) return
            dragHandler.reset()
            if (focusState.isPending()) {
                editor.commit()
                focusState.setPending(false)
                // Throws if sheets has no value. Any pending focus work is committed before the
                // pending flag is cleared.
                val sheets = editor.sheets.value!!
                // Selects the last valid sheet; for example, validSize 3 selects index 2.
                editor.selectSheet(sheets.validSize - 1)
            }
            menuState.setReady(true)
            focusState.setBackground(p.background)
            // The drawer is visible only while the drag handler is active.
            drawer.setVisible(dragHandler.isActive().isTrue())
            relationshipTool.clear()
            fileStore.setTheme(p.theme.color, p.theme.skeleton)
            // BeforeFirstRender becomes FirstRendered, SwitchingSheet becomes ShowingSheet, and
            // ShowingSearch becomes a fresh ShowingSearch; every other state becomes Normal.
            states.transitionTo(
                when (states.current) {
                    is BeforeFirstRender -> FirstRendered()
                    is SwitchingSheet -> ShowingSheet()
                    is ShowingSearch -> ShowingSearch()
                    else -> Normal()
                }
            )
        }
    }
}
