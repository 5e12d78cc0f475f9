package net.fenbevo.donut.firefly.useraction

import L7.Dialog

class ExceedFilesLimitForOwner(dialog: Dialog) : HideDialog(dialog) {
    /**
     * Only delegates to HideDialog, adding no steps of its own.
     */
    override suspend fun exec() {
        super.exec()
    }
}
