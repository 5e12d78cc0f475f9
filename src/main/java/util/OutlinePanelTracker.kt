package util

import app.common.AnalyticsEvent

/**
 * Analytics events of the outline panel. They are logged through AnalyticsEvent under the outline
 * event, with the panel's own event name as the parameter.
 */
enum class OutlinePanelTracker {
    OUTLINE_OPEN,
    ;

    fun track() = AnalyticsEvent.OUTLINER_OPEN.track(name)
}
