package editor.actions

import android.view.View
import app.editor.contract.AnchorHolder
import net.fenbevo.donut.editor.states.AbstractUIStateWithAnchor

abstract class AnchoredAction : EditorAction(), AnchorHolder {
    override var anchor: View? = null

    /**
     * Open, so subclasses may supply a different anchor than the stored one.
     */
    open fun getAnchorView(): View? = anchor

    /**
     * The anchor is set on the state before the transition, so the state has it when entered.
     */
    protected fun showStateWithAnchor(state: AbstractUIStateWithAnchor) {
        state.anchor = getAnchorView()
        editorState.transitionTo(state)
    }
}
