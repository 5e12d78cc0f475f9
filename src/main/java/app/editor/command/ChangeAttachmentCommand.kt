/*
 * Sends CHANGE_ATTACHMENT with an escaped title and a link passed through toXapResourcePath.
 */
package app.editor.command

import app.common.exts.escapeString
import app.common.exts.toXapResourcePath

class ChangeAttachmentCommand(
    private val title: String,
    private val link: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_ATTACHMENT"
    /**
     * Only the title is escaped; the link goes through toXapResourcePath instead.
     */
    override fun getPayload() = "{title: '${title.escapeString()}', link: '${link.toXapResourcePath()}'}"
}
