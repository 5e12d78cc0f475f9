/*
 * Parses the param as a JSON array of Collaborator and hands it to the collaborators view model as
 * a list; an empty array gives an empty list.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import net.fenbevo.donut.snowdance.model.Collaborator
import net.fenbevo.bagel.ui.editor.viewmodel.CollaboratorViewModel as CollaboratorsViewModel

class OnCollaboratorChanged(
        private val vm: CollaboratorsViewModel,
        private val param: String
) : FromSnowdance {
    override fun invoke() {
        val parsed = GsonHolder.gson.fromJson(param, Array<Collaborator>::class.java)
        vm.setCollaborators(parsed.toList())
    }
}
