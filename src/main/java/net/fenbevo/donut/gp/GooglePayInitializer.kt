/*
 * Exposes GooglePay as the payment handler through androidx.startup, wrapping the shared Play
 * billing component. That component is declared as a dependency so it is created first.
 */
package net.fenbevo.donut.gp

import android.content.Context
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import app.payment.PayHandler as PayComponent

class GooglePayInitializer : Initializer<PayComponent> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(PlayBillingInitializer::class.java)
    }

    override fun create(context: Context): PayComponent {
        val startup = AppInitializer.getInstance(context)
        // This fetches the cached billing component rather than making a second one.
        val payComponent: PlayBillingComponent = startup.initializeComponent(PlayBillingInitializer::class.java)
        return GooglePay(payComponent)
    }
}
