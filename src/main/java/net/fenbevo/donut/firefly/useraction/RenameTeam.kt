/*
 * Hides the dialog, then renames the team to newName, without comparing it to the current name or
 * catching errors.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.TeamViewModel

class RenameTeam(
    private val dialog: DialogController,
    private val team: TeamViewModel,
    private val newName: String,
) : UserAction2 {
    override suspend fun exec() {
        dialog.hide()
        team.rename(newName)
    }
}
