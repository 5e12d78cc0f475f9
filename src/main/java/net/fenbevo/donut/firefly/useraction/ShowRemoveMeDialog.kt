/*
 * Asks the dialog controller to show the remove-me dialog.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController

class ShowRemoveMeDialog(private val dialog: DialogController) : Action {

    override suspend fun exec() {
        dialog.showRemoveMe()
    }
}
