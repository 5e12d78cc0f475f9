/*
 * Asks the space view model to show its actions menu.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.SpaceViewModel

class ShowSpaceActionsMenu(
    private val space: SpaceViewModel,
) : Action {

    override suspend fun exec() {
        space.showActionsMenu()
    }
}
