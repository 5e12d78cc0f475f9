/*
 * Runs when the web view reports a render. It parses theme colours and background from JSON and
 * closes the options menu. Unless the app is quitting, it notifies the bridge, selects the last
 * sheet of a new document, stores background, active flag and theme, and moves the state machine
 * to its post-render state.
 */
package net.fenbevo.donut.editor.webview.commands

import android.app.Activity
import androidx.annotation.Keep
import app.common.exts.isTrue
import com.google.gson.Gson
import net.fenbevo.donut.editor.states.BeforeFirstRender
import net.fenbevo.donut.editor.states.FirstRendered
import net.fenbevo.donut.editor.states.Normal
import net.fenbevo.donut.editor.states.PreparingToQuit
import net.fenbevo.donut.editor.states.ShowingSearch
import net.fenbevo.donut.editor.states.ShowingSheet
import net.fenbevo.donut.editor.states.SwitchingSheet

class OnRendered : AbstractInterfaceCommand() {

    @Keep
    private data class Param(
        val theme: Theme,
        val background: String,
    )

    @Keep
    private data class Theme(
        val color: String,
        val skeleton: String
    )

    private fun parseParam(s: String): Param {
        return Gson().fromJson(s, Param::class.java)
    }

    override fun execute(param: String) {
        val p = parseParam(param)
        (context as Activity).closeOptionsMenu()
        // Parsing and closing the options menu happen before this check, so they run even while
        // preparing to quit.
        if (stateMachine.currentState() is PreparingToQuit) {
            return
        }
        viewBridge.notifyRendered()
        // Both new flags are cleared so this runs once, then the last valid sheet is selected:
        // validSize 3 selects index 2. sheets.value!! throws if the value is null.
        if (backgroundStore.isNew()) {
            sheetManager.clearNew()
            backgroundStore.setNew(false)
            val count = sheetManager.sheets.value!!.validSize
            sheetManager.selectSheet(count - 1)
        }
        preferences.setRendered(true)
        backgroundStore.setBackground(p.background)
        presenter.setActive(viewBridge.isActive().isTrue)
        documentState.hideMenu()
        themeManager.setTheme(p.theme.color, p.theme.skeleton)
        // BeforeFirstRender becomes FirstRendered, SwitchingSheet becomes ShowingSheet,
        // ShowingSearch is re-entered as a fresh instance, and every other state becomes Normal.
        stateMachine.changeState(
            when (stateMachine.currentState()) {
                is BeforeFirstRender -> FirstRendered()
                is SwitchingSheet -> ShowingSheet()
                is ShowingSearch -> ShowingSearch()
                else -> Normal()
            }
        )
    }
}
