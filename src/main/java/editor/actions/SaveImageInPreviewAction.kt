/*
 * Copies the previewed file into Downloads through MediaSaver and reports success or failure with
 * a toast.
 */
package editor.actions

import androidx.core.net.toUri
import app.common.MediaSaver
import app.common.showShortToast
import app.editor.contract.StringRes

class SaveImageInPreviewAction : SheetAction() {
    override val actionType: String = "SAVE_IN_PREVIEW"

    override fun execute() {
        // A null preview file throws at !! and falls into the catch, which shows the failure
        // toast.
        try {
            val file = previewVm.file.value!!
            // A null or empty preview name falls back to the file's own name.
            val fileName = previewVm.name.value.let {
                if (it.isNullOrEmpty()) {
                    file.name
                } else {
                    it
                }
            }
            MediaSaver.saveToDownloads(file.toUri(), fileName)
            showShortToast(StringRes.imageSaved)
        } catch (e: java.lang.Exception) {
            logger.error("Failed to save image.", e)
            showShortToast(StringRes.imageSaveFailed)
        }
    }
}
