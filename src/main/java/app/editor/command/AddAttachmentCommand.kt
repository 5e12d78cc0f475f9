/*
 * Sends ADD_ATTACHMENT with an object payload: the JSON-quoted title and the link, converted by
 * toXapResourcePath, in single quotes.
 */
package app.editor.command

import app.common.exts.toXapResourcePath
import org.json.JSONObject

class AddAttachmentCommand(
    private val title: String,
    private val link: String
) : BaseJsAction() {
    override fun getName() = "ADD_ATTACHMENT"
    override fun getPayload() = """{title: ${JSONObject.quote(title)}, link: '${link.toXapResourcePath()}'}"""
}
