/*
 * Opens the move-file view model when the action runs.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.MoveFileViewModel

class ShowMoveFile(
    private val vm: MoveFileViewModel,
) : Action {

    override suspend fun exec() {
        vm.open()
    }
}
