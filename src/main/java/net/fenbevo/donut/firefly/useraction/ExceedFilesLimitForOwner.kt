/*
 * User action whose exec adds nothing beyond the inherited HideDialog exec.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController

class ExceedFilesLimitForOwner(dialog: DialogController) : HideDialog(dialog) {
    override suspend fun exec() {
        super.exec()
    }
}
