/*
 * Openable view model that adds a Compose-backed flag for whether the multi-selection context menu
 * is visible, switched by showContextMenu and hideContextMenu.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.mutableStateOf
import net.fenbevo.bagel.common.OpenableVm

class MultiSelectionViewModel: OpenableVm() {

    private val _isContextMenuShown = mutableStateOf(false)

    private fun setContextMenuShown(shown: Boolean) {
        _isContextMenuShown.value = shown
    }
    fun hideContextMenu() = setContextMenuShown(false)
    fun showContextMenu() = setContextMenuShown(true)
    fun isContextMenuShown() = _isContextMenuShown.value
}
