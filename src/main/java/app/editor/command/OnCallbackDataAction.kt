package app.editor.command

import app.common.exts.toXapResourcePath

/**
 * Answers ON_CALLBACK with the id and the filename converted by toXapResourcePath, both
 * double-quoted in an object.
 */
class OnCallbackDataAction(
    private val successedId: String,
    private val filename: String
) : BaseJsAction() {
    override fun getName() = "ON_CALLBACK"
    override fun getPayload() = """{successedId:"$successedId",data:"${filename.toXapResourcePath()}"}"""
}
