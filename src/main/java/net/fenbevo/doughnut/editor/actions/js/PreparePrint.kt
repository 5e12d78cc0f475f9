/*
 * Asks the JavaScript side to prepare printing. A native function builds the script from the
 * action name, the share type and index as strings, and the watermark flag, and the evaluator runs
 * it.
 */
package net.fenbevo.doughnut.editor.actions.js

import jsbridge.AbstractJsAction
import net.fenbevo.doughnut.editor.model.enums.ShareType

class PreparePrint(private val type: ShareType, private val index: Int, private val withWatermark: Boolean) : AbstractJsAction() {
    override val name = "PREPARE_PRINT"

    override fun execute() {
        evaluator().invoke(generateScript(name, type.toString(), index.toString(), withWatermark))
    }

    private external fun generateScript(name: String, type: String, index: String, withWatermark: Boolean): String
}
