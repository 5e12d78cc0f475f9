package app.editor.vm

import android.graphics.Bitmap
import android.os.CancellationSignal
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.fenbevo.donut.editor.model.PrintParam
import net.fenbevo.donut.editor.model.PrintSize
import net.fenbevo.donut.editor.model.enums.ShareType
import net.fenbevo.donut.snowdance.viewmodel.ShareFormat

class ShareViewModel : ViewModel() {
    val printParams = MutableLiveData<PrintParam>()
    val bitmap = MutableLiveData<Bitmap>()
    val message = MutableLiveData<String>()
    val printSize = MutableLiveData<PrintSize>()
    var shareType: ShareType = ShareType.IMAGE
    var cancellationSignal: CancellationSignal? = null
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap.value = bitmap
    }

    fun setMessage(msg: String) {
        this.message.value = msg
    }

    /**
     * The type is stored so refreshPrintParams can reissue the params with only the single flag
     * changed.
     */
    fun updatePrintParams(type: ShareType, single: Boolean) {
        shareType = type
        printParams.value = PrintParam(type, single)
    }

    fun refreshPrintParams(single: Boolean) {
        // Reuses the last chosen share type, which is IMAGE until updatePrintParams runs.
        updatePrintParams(shareType, single)
    }

    fun setPrintSize(size: PrintSize) {
        printSize.value = size
    }

    /* The names that the editor activity and the UI states use (shareVm, printVm). */

    /** The printed bitmap (null when nothing was drawn) and the print errors. */
    val printed: MutableLiveData<Bitmap> get() = bitmap
    val printFailed: MutableLiveData<String> get() = message

    fun clear() {
        cancellationSignal?.cancel()
        cancellationSignal = null
    }

    fun detach() = clear()

    /* The snowdance editor's share: the page prepares the print of a format and reports its size,
     * at which the web view prints (printSize); cancelling stops the printer. */
    private var format: ShareFormat? = null
    private val preparedSize = MutableLiveData<Size?>()

    fun prepare(format: ShareFormat) {
        this.format = format
        cancellationSignal = CancellationSignal()
    }

    fun isPreparing() = format != null

    fun currentFormat() = format

    fun cancellationSignal() = cancellationSignal

    /** The signal the printer stops on. */
    fun printCallback() = cancellationSignal

    fun printSize(): LiveData<Size?> = preparedSize

    fun updateSize(size: Size) {
        preparedSize.value = size
    }

    fun onPrepareFailed() = cancel()

    fun cancel() {
        clear()
        format = null
        preparedSize.value = null
    }

    fun cancelSharing() = cancel()
}
