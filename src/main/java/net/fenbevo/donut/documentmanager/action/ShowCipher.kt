package net.fenbevo.donut.documentmanager.action

import app.common.AnalyticsEvent
import app.service.AppEnvironment

class ShowCipher : AbstractFileMenuAction() {

    override val name = "show_cipher"

    override fun exec() {
        // Tracked on every tap, also when a purchase is still needed.
        AnalyticsEvent.CIPHER_DOCLIST.track(AppEnvironment.isPremiumReady().toString())
        // When the purchase screen is shown, the password view is not.
        if (!AppEnvironment.showPurchaseIfRequired(context, resTag)) {
            document?.also {
                // Set before the password view is shown.
                uiController.setLoading(true)
                passwordManager.show(it.uri)
            }
        }
    }
}
