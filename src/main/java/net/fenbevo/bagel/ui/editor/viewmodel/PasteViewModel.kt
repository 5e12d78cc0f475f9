/*
 * Holds a locally stored pasteable item as Compose state.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import lifecycle.Disposable
import editor.ClipboardState
import editor.Pasteable

class PasteViewModel : Disposable {


    override fun onDispose() {

    }

    var localPasteable by mutableStateOf<Pasteable?>(null)
        private set

    /**
     * Callers set this flag directly while clipboard resources load.
     */
    var isClipboardResourcesLoading by mutableStateOf(false)

    /**
     * Clears the local item and also nulls the shared ClipboardState data, so both sources of
     * paste content become empty.
     */
    fun clearLocalPasteable() {
        localPasteable = null
        ClipboardState.clipboardData.value = null
    }

    fun updateLocalPasteable(pasteable: Pasteable) {
        localPasteable = pasteable
    }
}
