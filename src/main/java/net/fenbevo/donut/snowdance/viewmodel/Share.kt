package net.fenbevo.donut.snowdance.viewmodel

import android.os.CancellationSignal
import android.util.Size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What a share exports: a picture or PDF of the map, its outline as Markdown, or the map's thumbnail. */
enum class ShareFormat { Pdf, Png, JPEG, Markdown, Thumbnail }

/**
 * A share (or a thumbnail) on its way: the page prepares the print and reports its size, the web
 * view prints at that size (printSize), and the result goes to the share screen.
 */
class ShareViewModel : ViewModel() {
    private var format: ShareFormat? = null
    private var signal: CancellationSignal? = null
    private val printSize = MutableLiveData<Size?>()
    var isFailed by mutableStateOf(false)
        private set

    fun prepare(format: ShareFormat) {
        this.format = format
        signal = CancellationSignal()
        isFailed = false
    }

    fun isPreparing() = format != null

    fun currentFormat() = format

    fun cancellationSignal() = signal

    /** The signal the printer stops on. */
    fun printCallback() = signal

    fun printSize(): LiveData<Size?> = printSize

    fun updateSize(size: Size) {
        printSize.value = size
    }

    fun onPrepareFailed() {
        isFailed = true
        cancel()
    }

    fun cancel() {
        signal?.cancel()
        format = null
        signal = null
        printSize.value = null
    }

    fun cancelSharing() = cancel()
}
