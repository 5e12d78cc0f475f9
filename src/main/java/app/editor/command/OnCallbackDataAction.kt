package app.editor.command

import app.common.exts.toXapResourcePath

class OnCallbackDataAction(
    private val successedId: String,
    private val filename: String
) : BaseJsAction() {
    override val name = "ON_CALLBACK"
    /**
     * Same action name as OnCallbackFileAction. Only the way data is built differs.
     */
    override val payload get() = """{successedId:"$successedId",data:"${filename.toXapResourcePath()}"}"""
}
