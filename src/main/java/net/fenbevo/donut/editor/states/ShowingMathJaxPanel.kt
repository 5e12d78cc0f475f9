/*
 * On entry, registers the MathJax panel class, opens it and turns SHOW_MATH_JAX off. On exit,
 * closes it and restores the tag from showInsertFlag.
 */
package net.fenbevo.donut.editor.states

import mathjax.MathJaxPanel

class ShowingMathJaxPanel() : AbstractUIState() {
    override fun switchIn() {
        editorVm.addClz(MathJaxPanel::class.java.name)
        mathJaxVm.open()
        userActionsVm.updateTag("SHOW_MATH_JAX", false)
    }

    override fun switchOut() {
        mathJaxVm.close()
        userActionsVm.updateTag("SHOW_MATH_JAX", userActionsVm.showInsertFlag)
    }
}
