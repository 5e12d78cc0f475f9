/*
 * Sends CHANGE_TEXT_DECORATION, adding or removing the underline decoration depending on a flag.
 */
package app.editor.command

import net.fenbevo.donut.editor.model.enums.TextDecoration

class ToggleUnderlineCommand(private val add: Boolean) : BaseJsAction() {
    override fun getName() = "CHANGE_TEXT_DECORATION"
    /**
     * Uses the same action name as the line-through toggle; only the decoration value differs.
     */
    override fun getPayload() =
        """{decoration: '${if (add) "add" else "rm"}:${TextDecoration.UNDERLINE.value}'}"""
}
