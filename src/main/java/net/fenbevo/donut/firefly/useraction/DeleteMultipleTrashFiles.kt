/*
 * Asks the action view model to perform the DeleteTrashFile operation and does nothing else.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.ActionViewModel

class DeleteMultipleTrashFiles constructor(
    private val actionVm: ActionViewModel,
) : UserAction {
    override suspend fun exec() {
        actionVm.performAction(
            FileOperation.DeleteTrashFile
        )
    }
}
