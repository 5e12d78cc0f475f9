package editor.actions

import app.common.runOnDisk
import app.editor.command.StickerAction

class ChangeStickerAction(private val name: String) : EditorAction() {
    override val actionType = "CHANGE_STICKER"
    override fun execute() {
        try {
            launchSuspend {
                // The sticker is read through runOnDisk, then posted from the same launched
                // coroutine.
                val sticker = runOnDisk {
                    editor.stickers.getSticker(name)
                }
                commands.post(app.editor.command.ChangeStickerAction(sticker))
            }
        } catch (e: Exception) {
            logger.log("Failed to insert sticker.")
        }
    }
}
