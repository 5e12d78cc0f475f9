/*
 * Sends CHANGE_LABEL with the label escaped inside a quoted labelString field.
 */
package app.editor.command

import app.common.exts.escapeString

class ChangeLabelCommand(
    private val label: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_LABEL"
    override fun getPayload() = "{labelString:'${label.escapeString()}'}"
}
