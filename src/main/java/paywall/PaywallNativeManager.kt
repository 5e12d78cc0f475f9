package paywall

import android.content.Context
import android.content.Intent
import net.fenbevo.donut.user.ui.PurchaseActivity

/** Shows the app's purchase screen, where a plan is bought. */
class PaywallNativeManager(private val context: Context) {
    fun showPaywall() = context.startActivity(Intent(context, PurchaseActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
