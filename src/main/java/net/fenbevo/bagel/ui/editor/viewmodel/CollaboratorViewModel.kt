package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.bagel.common.OpenableVm
import um.Collaborator

class CollaboratorViewModel : OpenableVm() {

    var collaborators by mutableStateOf(emptyList<Collaborator>())
        private set

    /**
     * Replaces the whole list. An empty list clears it.
     */
    fun updateCollaborators(collaborators: List<Collaborator>) {
        this.collaborators = collaborators
    }
}
