/*
 * Holds the current equation text as Compose state, which only update changes, in an openable view
 * model.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.bagel.common.OpenableVm

class EquationViewModel : OpenableVm() {
    var current by mutableStateOf("")
        private set

    fun update(text: String) {
        current = text
    }
}
