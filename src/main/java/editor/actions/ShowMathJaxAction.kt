/*
 * Opens the MathJax panel unless showPurchaseIfRequired returns true for this action type, in
 * which case no transition happens.
 */
package editor.actions

import app.service.AppEnvironment
import net.fenbevo.donut.editor.states.ShowingMathJaxPanel

class ShowMathJaxAction : EditorAction() {
    override val actionType = "SHOW_MATH_JAX"
    override fun execute() {
        val purchased = AppEnvironment.showPurchaseIfRequired(context, actionType)
        if (!purchased) {
            transitTo(ShowingMathJaxPanel())
        }
    }
}
