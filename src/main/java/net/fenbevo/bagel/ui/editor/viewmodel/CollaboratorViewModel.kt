/*
 * Keeps the current collaborator list as Compose state that only its own methods replace.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.bagel.common.OpenableVm
import net.fenbevo.donut.snowdance.model.Collaborator

class CollaboratorViewModel : OpenableVm() {

    var collaborators by mutableStateOf(emptyList<Collaborator>())
        private set

    fun updateCollaborators(collaborators: List<Collaborator>) {
        this.collaborators = collaborators
    }

    /** The snowdance page's name for updateCollaborators. */
    @JvmName("setPageCollaborators")
    fun setCollaborators(collaborators: List<Collaborator>) = updateCollaborators(collaborators)
}
