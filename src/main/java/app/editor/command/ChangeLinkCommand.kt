/*
 * Sends CHANGE_LINK with the link escaped inside a quoted field.
 */
package app.editor.command

import app.common.exts.escapeString

class ChangeLinkCommand(
    private val link: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_LINK"
    override fun getPayload() = "{link:'${link.escapeString()}'}"
}
