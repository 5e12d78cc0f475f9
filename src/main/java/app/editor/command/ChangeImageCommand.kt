/*
 * Sends CHANGE_IMAGE with the image path converted by toXapResourcePath.
 */
package app.editor.command

import app.common.exts.toXapResourcePath

class ChangeImageCommand(
    private val image: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_IMAGE"
    override fun getPayload() = "{imageInfo: '${image.toXapResourcePath()}'}"
}
