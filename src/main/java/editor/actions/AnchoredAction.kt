/*
 * Keeps an optional anchor view and hands it to a UI state before moving the editor into that
 * state, so the state can place itself against the view.
 */
package editor.actions

import android.view.View
import app.editor.contract.AnchorHolder
import net.fenbevo.donut.editor.states.AbstractUIStateWithAnchor

abstract class AnchoredAction : EditorAction(), AnchorHolder {
    private var anchor: View? = null

    override fun setAnchor(view: View?) {
        anchor = view
    }

    open fun getAnchor(): View? = anchor

    protected fun showStateWithAnchor(state: AbstractUIStateWithAnchor) {
        state.setAnchor(getAnchor())
        editorState.transitionTo(state)
    }
}
