/*
 * Asks the dialog controller to show the new team space dialog.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController

class ShowNewTeamSpaceDialog(
    private val dialog: DialogController,
) : Action {

    override suspend fun exec() {
        dialog.showNewTeamSpace()
    }
}
