/*
 * Sends SEARCH_IN_MODEL with the keywords escaped inside a quoted field.
 */
package app.editor.command

import app.common.exts.escapeString

class SearchInModelCommand(
    private val keywords: String
) : BaseJsAction() {
    override fun getName() = "SEARCH_IN_MODEL"
    /**
     * Empty keywords still produce a valid literal, {keywords:''}.
     */
    override fun getPayload(): String = "{keywords:'${keywords.escapeString()}'}"
}
