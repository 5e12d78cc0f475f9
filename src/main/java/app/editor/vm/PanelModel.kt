package app.editor.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

/**
 * A view model that backs a panel of the editor. Its panel shows while the view model is detached
 * (state false) and hides once it is attached again, as the UI states switch them (see
 * ShowingPreview); these are the names the states use for that.
 */
interface PanelModel {
    val state: MutableLiveData<Boolean>

    fun attach()

    fun detach()

    fun open() = detach()

    fun close() = attach()

    /** Whether the panel shows; follow it by observing. */
    fun isOpen(): LiveData<Boolean> = state.map { !it }

    fun isShowing(): LiveData<Boolean> = isOpen()

    /** Whether the panel shows, as a LiveData to observe. */
    val isOpened: LiveData<Boolean>
        get() = isOpen()
}
