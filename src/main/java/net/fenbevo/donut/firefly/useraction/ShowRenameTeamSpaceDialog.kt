/*
 * Opens the rename dialog for the current team space, filled with its name.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.SpaceViewModel

class ShowRenameTeamSpaceDialog(
    private val space: SpaceViewModel,
    private val dialog: DialogController,
) : Action {

    override suspend fun exec() {
        // Falls back to an empty name when no space is current.
        val spaceName = space.currentSpace()?.name ?: ""
        dialog.showRenameTeamSpace(spaceName)
    }

}
