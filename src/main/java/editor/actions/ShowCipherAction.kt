/*
 * Always tracks a CIPHER_EDITOR analytics event carrying whether premium is ready, then posts
 * ShowingCipherView unless a purchase prompt is shown.
 */
package editor.actions

import java.util.Locale
import net.fenbevo.donut.editor.states.ShowingCipherView
import app.common.AnalyticsEvent
import app.service.AppEnvironment

class ShowCipherAction : EditorAction() {
    override val actionType: String
        get() = "SHOW_CIPHER"

    override fun execute() {
        AnalyticsEvent.CIPHER_EDITOR.track(
            AppEnvironment.isPremiumReady().toString()
        )
        // substringAfter takes the text after the first underscore, so SHOW_CIPHER becomes CIPHER,
        // which is lowercased to cipher for the purchase check.
        val feature = actionType.substringAfter("_")
        if (!AppEnvironment.showPurchaseIfRequired(context, feature.lowercase(Locale.ENGLISH))) {
            stateManager.post(ShowingCipherView())
        }
    }
}
