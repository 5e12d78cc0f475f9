/*
 * Asks the team view model to show its actions menu.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.TeamViewModel

class ShowTeamActionsMenu(
    private val team: TeamViewModel,
) : Action {

    override suspend fun exec() {
        team.showActionsMenu()
    }

}
