/*
 * Logs the analytics event for the floating button, then turns loading on and calls
 * uiController.startEmpty().
 */
package net.fenbevo.donut.documentmanager.action

import app.common.AnalyticsEvent

class OpenFab : AbstractCheckStoragePermissionAction() {
    override fun exec() {
        AnalyticsEvent.DOCLIST_FAB_SHOW.track()
        uiController.setLoading(true)
        uiController.startEmpty()
    }
}
