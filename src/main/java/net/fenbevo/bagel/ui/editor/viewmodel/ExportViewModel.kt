/*
 * Keeps the export dialog's choices and preparing flag as state and builds the option strings sent
 * out to start an export or a print. startPreparing and stopPreparing bracket a preparation, and
 * takeShareFenbevoAfterSave reads a share request at most once within it. print hands a size to
 * the preparedSize collector through a launched job that cancel can stop.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import export.ExportKind
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import cafe.adriel.voyager.core.model.screenModelScope
import net.fenbevo.bagel.common.OpenableVm

class ExportViewModel : OpenableVm() {
    private var printJob: Job? = null

    var checkedKind by mutableStateOf(ExportKind.Fenbevo)
        private set

    /**
     * Not Compose state; read through takeShareFenbevoAfterSave.
     */
    var shareFenbevoAfterSave: Boolean = false
        private set

    var withWatermark by mutableStateOf(false)

    var isPreparing by mutableStateOf(false)
        private set

    private val _preparedSize = Channel<Size>()
    val preparedSize: Flow<Size> = _preparedSize.receiveAsFlow()

    fun startPreparing(shareFenbevoAfterSave: Boolean = false) {
        isPreparing = true
        this.shareFenbevoAfterSave = shareFenbevoAfterSave
    }

    fun stopPreparing() {
        isPreparing = false
        shareFenbevoAfterSave = false
    }

    /**
     * Gives true at most once per startPreparing(true), and only while preparing, because it
     * clears the flag.
     */
    fun takeShareFenbevoAfterSave(): Boolean {
        if (!isPreparing || !shareFenbevoAfterSave) return false
        shareFenbevoAfterSave = false
        return true
    }

    fun check(kind: ExportKind) {
        checkedKind = kind
    }

    fun cancel() {
        printJob?.cancel()
    }

    /**
     * The channel has no buffer, so the job waits until preparedSize is collected; cancel before
     * that stops the size from being delivered.
     */
    fun print(size: Size) {
        printJob = screenModelScope.launch {
            _preparedSize.send(size)
        }
    }

    /**
     * Builds an object literal with kind quoted and withWatermark as a bare boolean, e.g. kind Pdf
     * with the watermark on gives kind: 'Pdf', withWatermark: true.
     */
    fun getPrepareExportAction(): String = """{
      kind: '${checkedKind.name}',
      withWatermark: $withWatermark
    }"""

    /**
     * The watermark applies only to Png, Jpeg and Pdf. For example, Fenbevo with withWatermark true
     * still yields false.
     */
    fun getPreparePrintingAction(): String = """{
      kind: '${checkedKind.name}',
      withWatermark: ${listOf(ExportKind.Png, ExportKind.Jpeg, ExportKind.Pdf).contains(checkedKind).takeIf { it }?.let { withWatermark } ?: false}
    }"""

    private fun onCancel() {
        stopPreparing()
    }
}
