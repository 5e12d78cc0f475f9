package app.editor.command

import app.common.exts.toXapResourcePath
import org.json.JSONObject

class AddAttachmentAction(
    private val title: String,
    private val link: String
) : BaseJsAction() {
    override val name = "ADD_ATTACHMENT"
    /**
     * JSONObject.quote adds the surrounding quotes and escapes the title.
     */
    override val payload get() = """{title: ${JSONObject.quote(title)}, link: '${link.toXapResourcePath()}'}"""
}
