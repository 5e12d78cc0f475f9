/*
 * Openable panel state holding the notes text in Compose state; updateNotes overwrites the stored
 * initial notes.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.mutableStateOf
import net.fenbevo.bagel.common.OpenableVm

class NotesViewModel : OpenableVm() {

    private val _initNotes = mutableStateOf("")

    private fun setInitNotes(initNotes: String) {
        _initNotes.value = initNotes
    }

    fun getInitNotes() = _initNotes.value

    fun updateNotes(notes: String) = setInitNotes(notes)
}
