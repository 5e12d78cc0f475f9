/*
 * Finishes the host Activity when run, so the context must be an Activity.
 */
package net.fenbevo.donut.documentmanager.action

import android.app.Activity

class CloseFolder : AbstractAction() {
    override fun exec() {
        (context as Activity).finish()
    }
}
