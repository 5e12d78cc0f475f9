/*
 * Asks the dialog controller to show the new-team dialog.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController

class ShowNewTeamDialog(private val dialog: DialogController) : Action {

    override suspend fun exec() {
        dialog.showNewTeam()
    }
}
