package net.fenbevo.donut.documentmanager.action

import android.app.Activity

/**
 * Back on the top-level list: the task goes to the background instead of finishing the activity.
 */
class QuitApp : AbstractAction() {
    override fun exec() {
        (context as Activity).moveTaskToBack(true)
    }
}
