/*
 * Prepares a fresh temporary JPEG under the cache's camera folder, stores its uri in the resource
 * model, and asks a camera app to write the photo there.
 */
package editor.actions

import android.content.Intent
import android.provider.MediaStore
import app.common.exts.fileUri
import app.common.exts.timestampedName
import java.io.File

class GotoCameraAction : ActivityAction() {
    override val actionType = "GOTO_CAMERA"

    override fun execute() {
        val holder = File(context.cacheDir, "camera").also {
            // Earlier captures are deleted before the new file is made; listFiles returns null on
            // an I/O error, so deletion is skipped then.
            if (it.exists()) {
                val files = it.listFiles()
                if (files != null) {
                    for (file in files) {
                        file.delete()
                    }
                }
            } else {
                it.mkdirs()
            }
        }
        // Set before the intent is built, since this same uri becomes EXTRA_OUTPUT.
        resourceModel().uri = File.createTempFile("FenbeVo".timestampedName(), ".jpg", holder).fileUri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resourceModel().uri)
        // Request code 1 tells this result apart from the gallery's 0.
        startActivityIfAvailable(intent, 1)
    }
}
