/*
 * A locked state for the equation panel. Enter sends ToggleEquation with {visible: true} before
 * opening the model. Exit closes the model before sending false, reversing that order. The lock
 * changes last.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.bagel.ui.editor.viewmodel.EquationViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class ShowingEquation(equation: EquationViewModel, snowdance: WebBridge) :
    AbstractCollaborationLockUIStatus(snowdance) {
    private val equation = equation
    private val web = snowdance


    private fun notifyEquation(isShowing: Boolean) {
        val json = "{visible: $isShowing}"
        web.notify("ToggleEquation", json)
    }

    override fun enter() {
        notifyEquation(true)
        equation.open()
        super.enter()
    }

    override fun exit() {
        equation.close()
        notifyEquation(false)
        super.exit()
    }

}
