/*
 * Asks the dialog controller to show the leave-team dialog and does nothing more.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController

class ShowLeaveTeamDialog(
    private val dialog: DialogController,
) : UserAction2 {
    override suspend fun exec() {
        dialog.showLeaveTeamDialog()
    }
}
