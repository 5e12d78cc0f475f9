/*
 * Blocks the action without storage permission. The context is still stored, but exec never runs.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.app.Activity
import android.content.Context
import net.fenbevo.doughnut.util.StoragePermissions

abstract class AbstractCheckStoragePermissionAction : AbstractAction() {
    override fun start(context: Context) {
        // Set before the check so context is usable even when the action is refused.
        this.context = context
        if (!StoragePermissions.hasPermission(context as Activity)) {
            return
        }
        super.start(context)
    }
}
