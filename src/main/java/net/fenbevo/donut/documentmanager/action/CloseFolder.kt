package net.fenbevo.donut.documentmanager.action

import android.app.Activity

/**
 * Closes the list of a subfolder (or the trash), going back to the list it was opened from.
 */
class CloseFolder : AbstractAction() {
    /**
     * context must be an Activity, otherwise the cast throws.
     */
    override fun exec() {
        (context as Activity).finish()
    }
}
