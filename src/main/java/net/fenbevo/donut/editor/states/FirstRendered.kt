/*
 * Entry work after rendering: enables clearing, observes orientation, refreshes password
 * protection unless the content is already protected or encrypted, and refreshes clz.
 */
package net.fenbevo.donut.editor.states

import app.common.AnalyticsEvent
import app.common.exts.isTrue
import app.common.exts.observeForever

class FirstRendered() : AbstractUIState() {

    override fun switchIn() {
        editorVm.enableClear()
        editorVm.orientationLive.observeForever()
        if (!contentVm.isPasswordProtected && !contentVm.isEncrypted) {
            contentVm.refreshPasswordProtected()
        }
        // The check runs 5000 ms later, so the event is tracked only if the content is read-only
        // and the outliner is still empty then.
        handler.postDelayed({
            if (contentVm.isReadOnly && outlinerVm.emptyLive.isTrue) AnalyticsEvent.OUTLINER_CREATE.track()
        }, 5000)
        editorVm.refreshClz()
    }
}
