/*
 * Opens the system image picker over external media with request code 0, through the
 * purchase-gated launch of ActivityAction.
 */
package editor.actions

import android.content.Intent
import android.provider.MediaStore

class GotoGalleryAction : ActivityAction() {
    override val actionType = "GOTO_GALLERY"

    override fun execute() {
        this.startActivityIfAvailable(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0)
    }
}
