/*
 * On entry, hides the loading indicator, then tracks and logs the failure message.
 */
package net.fenbevo.doughnut.editor.states

import hd.Event
import net.fenbevo.doughnut.util.HasLogger

class FailedToOpen(private val msg: String) : AbstractUIState(), HasLogger {
    override fun switchIn() {
        editorVm.hideLoading()
        Event.EDITOR_OPEN_FAILED.track(msg)
        logger.error(msg)
    }
}
