package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.SingleLiveEvent
import java.io.File
import java.util.Locale

/**
 * The selected topic's attachment, as the preview panel shows it. Detached means the panel is
 * shown (see ShowingPreview).
 */
class PreviewViewModel : BaseViewModel() {
    val file = MutableLiveData<File>()
    val name = MutableLiveData<String>()

    /** Full screen (true) or collapsed into the panel (false). */
    val expanded = MutableLiveData<Boolean>(false)

    /** Set when the previewed file could not be shown. */
    val errors = SingleLiveEvent<File>()

    /** A .fenbevo attachment is opened as a map of its own, read only. */
    val isFenbeVo: Boolean
        get() = extension == FENBEVO

    val readOnlyFile: Boolean
        get() = isFenbeVo

    /** Only images and PDF files are previewed; other files get the not-supported panel. */
    val isNotSupported: Boolean
        get() = extension !in SUPPORTED

    private val extension: String
        get() = file.value?.extension?.lowercase(Locale.ENGLISH) ?: ""

    fun setFile(file: File?, title: String? = null) {
        this.file.value = file
        name.value = title ?: file?.name
    }

    private var hasAttachment = false

    fun hasAttachment(): Boolean = hasAttachment

    fun setHasAttachment(value: Boolean) {
        hasAttachment = value
    }

    /** The selected topic's attachment (or preview image), or null when it has none. */
    fun setAttachment(file: File?, title: String?) = setFile(file, title)

    fun open() {
        expanded.value = true
        detach()
    }

    fun collapse() {
        expanded.value = false
    }

    fun showForFenbeVo() {
        expanded.value = false
        detach()
    }

    fun reportError() {
        file.value?.let { errors.value = it }
    }

    companion object {
        private const val FENBEVO = "fenbevo"
        private val SUPPORTED = setOf("png", "jpg", "jpeg", "gif", "webp", "bmp", "svg", "pdf", FENBEVO)
    }

    /** A .fenbevo attachment to open as a map in an editor of its own (PreviewView starts it). */
    val uri = SingleLiveEvent<android.net.Uri>()

    /* Names the preview panel uses. */

    val title: MutableLiveData<String> get() = name
    val isReadOnlyFile: Boolean get() = readOnlyFile
    val isPdf: Boolean get() = extension == "pdf"
}
