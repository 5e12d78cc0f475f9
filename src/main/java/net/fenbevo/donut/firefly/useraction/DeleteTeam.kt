/*
 * Hides the dialog first, then deletes the current team by id. With no current team, nothing is
 * deleted once the dialog closes.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.TeamViewModel

class DeleteTeam constructor(
    private val dialog: DialogController,
    private val team: TeamViewModel,
) : UserAction {
    override suspend fun exec() {
        dialog.hide()
        val currentTeam = team.currentTeam() ?: return
        team.deleteTeam(currentTeam.id)
    }
}
