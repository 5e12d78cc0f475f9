/*
 * Inserts a bundled sticker by copying its asset to a cache file inside runOnDisk and importing
 * that file into the document store. The returned resource name is then posted as a change
 * command.
 */
package editor.actions

import android.net.Uri
import app.common.runOnDisk
import java.io.File

class ChangeStickerAction(private val name: String) : EditorAction() {
    override val actionType = "CHANGE_STICKER"
    override fun execute() {
        launchInScope {
            try {
                val sticker = runOnDisk {
                    importSticker()
                }
                commands.post(app.editor.command.ChangeStickerAction(sticker))
            } catch (e: Exception) {
                logger.error("Failed to insert sticker.")
            }
        }
    }

    /**
     * Copies the sticker from the editor's assets into the document's resources and returns its
     * resource name.
     */
    private fun importSticker(): String {
        // Only the last path segment of name names the cache file, so "a/b.png" becomes "b.png"
        // while the asset is still read from its full path.
        val file = File(context.cacheDir, name.substringAfterLast('/'))
        context.assets.open("editor/snowbird/$name").use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return contentVm.store.importResource(Uri.fromFile(file))
    }
}
