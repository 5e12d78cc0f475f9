/*
 * On entry, resets the editor's reset live data, then tracks and logs the failure message.
 */
package net.fenbevo.donut.editor.states

import app.common.AnalyticsEvent
import app.common.Loggable

class FailedToOpen(private val msg: String) : AbstractUIState(), Loggable {

    override fun switchIn() {
        editorVm.resetResetLive()
        AnalyticsEvent.EDITOR_OPEN_FAILED.track(msg)
        logger.error(msg)
    }
}
