/*
 * Posts the ShowingMathJaxPanel state only when AppEnvironment.showPurchaseIfRequired returns
 * false for the action type EDIT_MATH_JAX.
 */
package editor.actions

import app.service.AppEnvironment
import net.fenbevo.donut.editor.states.ShowingMathJaxPanel

class EditMathJaxAction : EditorAction() {
    override val actionType: String
        get() = "EDIT_MATH_JAX"

    override fun execute() {
        if (!AppEnvironment.showPurchaseIfRequired(context, actionType)) {
            stateManager.post(ShowingMathJaxPanel())
        }
    }
}
