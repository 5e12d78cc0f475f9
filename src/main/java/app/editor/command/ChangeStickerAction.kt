/*
 * Sends CHANGE_STICKER with an object whose imageInfo is the sticker converted by
 * toXapResourcePath.
 */
package app.editor.command

import app.common.exts.toXapResourcePath

class ChangeStickerAction(
    private val sticker: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_STICKER"
    override fun getPayload() = """{imageInfo:'${sticker.toXapResourcePath()}'}"""
}
