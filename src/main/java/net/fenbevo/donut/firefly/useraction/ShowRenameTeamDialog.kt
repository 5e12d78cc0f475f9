/*
 * Opens the rename-team dialog, filled with the current team's name.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.TeamViewModel

class ShowRenameTeamDialog(
    private val team: TeamViewModel,
    private val dialog: DialogController,
) : Action {

    override suspend fun exec() {
        // Falls back to an empty name when there is no current team.
        val teamName = team.currentTeam()?.name ?: ""
        dialog.showRenameTeam(teamName)
    }

}
