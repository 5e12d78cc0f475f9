/*
 * Holds the file and title to export and decides whether export is offered. setFileWithTitle must
 * run first, because the checks read the file with !! and throw while none is set. exporters
 * offers share and open, plus save-image from Android 10 (API 29).
 */
package app.editor.vm

import android.net.Uri
import android.os.Build
import androidx.core.net.toUri
import androidx.lifecycle.MutableLiveData
import app.archive.Document
import app.base.BaseViewModel
import app.common.exts.isImageFile
import app.common.exts.isFenbevoFile
import editor.actions.EditorAction
import editor.actions.OpenInPreviewAction
import editor.actions.SaveImageInPreviewAction
import editor.actions.ShareInPreviewAction
import java.io.File
import java.util.Locale

class ExportViewModel : BaseViewModel() {
    val file = MutableLiveData<File>()
    val title = MutableLiveData<String>()
    val uri = MutableLiveData<Uri>()
    var enabled = false
    fun canExport(): Boolean {
        // Export is allowed only for files that are not Fenbevo, image or PDF files.
        return !isReadOnlyFile() && !isSystemFile() && !isPdf()
    }
    /**
     * When findChild returns null, uri keeps its last value. postValue lets export run off the
     * main thread.
     */
    fun export() {
        val d = Document.fromPath("")
        d.findChild(file.value!!.toUri(), title.value)?.let { uri.postValue(it.uri) }
    }

    fun isSystemFile(): Boolean {
        return file.value!!.isImageFile
    }

    fun isPdf(): Boolean {
        val f = file.value!!
        // A fixed English locale keeps the lowercase mapping the same on every device, so
        // report.PDF counts and a directory named x.pdf does not.
        return f.isFile && f.exists() && f.extension.lowercase(Locale.ENGLISH) == "pdf"
    }

    fun isReadOnlyFile(): Boolean {
        return file.value!!.isFenbevoFile
    }

    fun setFileWithTitle(file: File?, title: String) {
        this.file.value = file
        this.title.value = title
    }

    val exporters: List<EditorAction> = mutableListOf(
        ShareInPreviewAction(),
        OpenInPreviewAction(),
    ).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            add(SaveImageInPreviewAction())
        }
    }
}
