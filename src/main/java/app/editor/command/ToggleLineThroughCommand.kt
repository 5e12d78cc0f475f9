/*
 * Sends CHANGE_TEXT_DECORATION, adding or removing the line-through decoration depending on a
 * flag.
 */
package app.editor.command

import net.fenbevo.donut.editor.model.enums.TextDecoration

class ToggleLineThroughCommand(private val add: Boolean) : BaseJsAction() {
    override fun getName() = "CHANGE_TEXT_DECORATION"
    /**
     * true gives "add:" and false gives "rm:", each followed by TextDecoration.LINE_THROUGH.value.
     */
    override fun getPayload(): String =
        """{decoration: '${if (add) "add" else "rm"}:${TextDecoration.LINE_THROUGH.value}'}"""
}
