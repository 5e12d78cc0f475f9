// Stand-ins for Google's services that the Play build's plug-ins talk to: Google sign-in and Play
// billing. Neither can be reached here (no Google Play services under Robolectric), so a Google
// sign-in always fails and Play billing answers "not purchased" for every product.
package net.fenbevo.donut.gp

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import auth.LoginCallbacks
import auth.LoginProvider
import auth.LoginType
import billing.SkuStore

/** Google sign-in: reports that it failed, as Google's services are not available. */
class GoogleLogin(private val context: Context) : LoginProvider {
    override fun login(activity: ComponentActivity) {
        LoginCallbacks.instance.onFailure().invoke(activity, LoginType.Google, UNAVAILABLE)
    }

    companion object {
        const val UNAVAILABLE = "Google sign-in is not available in this build (stand-in)"
    }
}

/** The Play billing connection: every product answers "not purchased". */
class PlayBillingComponent(private val context: Context) {
    /** Buys [sku] (one of SkuStore's) for [activity]: the receipt tells that nothing was purchased. */
    fun purchase(activity: Activity, sku: String) = PlayReceipt(
        handoff = activity.javaClass.name,
        accountHash = null,
        products = listOf(sku).filter { it in SkuStore.get() },
        purchased = false,
        token = "",
        orderId = null,
        log = "Play billing is not available in this build (stand-in): not purchased",
    )
}
