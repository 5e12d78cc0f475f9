/*
 * Hides the dialog, then deletes the current space of the current team through the space view
 * model.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.SpaceViewModel
import net.fenbevo.donut.firefly.vm.TeamViewModel

class DeleteTeamSpace constructor(
    private val dialog: DialogController,
    private val team: TeamViewModel,
    private val space: SpaceViewModel,
) : UserAction {

    override suspend fun exec() {
        dialog.hide()
        // If either lookup returns null, the action ends silently, with the dialog already hidden.
        val currentTeam = team.currentTeam() ?: return
        val currentSpace = space.currentSpace() ?: return
        space.deleteSpace(currentTeam, currentSpace.spaceId)
    }
}
