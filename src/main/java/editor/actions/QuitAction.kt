/*
 * Moves to PreparingToQuit unless sheets exist and the state is still BeforeFirstRender; with no
 * sheets it quits even before the first render, and a null sheets value makes the !! throw.
 */
package editor.actions

import net.fenbevo.donut.editor.states.BeforeFirstRender
import net.fenbevo.donut.editor.states.PreparingToQuit

class QuitAction : EditorAction() {
    override val actionType = "QUIT"

    override fun execute() {
        if (contentVm.sheets.value!!.size > 0 && stateVm().currentState is BeforeFirstRender) {
            return
        }
        stateVm().postState(PreparingToQuit())
    }
}
