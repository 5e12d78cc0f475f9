/*
 * Exposes a payment handler to androidx.startup. It is built on the shared Play billing component.
 * Listing PlayBillingInitializer as a dependency makes the startup library create that component
 * first.
 */
package net.fenbevo.donut.gp

import android.content.Context
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import app.payment.PayHandler as PayComponent

class GoogleCreditsPayInitializer : Initializer<PayComponent> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(PlayBillingInitializer::class.java)
    }

    override fun create(context: Context): PayComponent {
        val startup = AppInitializer.getInstance(context)
        // initializeComponent returns the instance the startup library already built for this
        // initializer, so CreditsPay shares one billing component with any other dependent.
        val payComponent: PlayBillingComponent = startup.initializeComponent(PlayBillingInitializer::class.java)
        return CreditsPay(payComponent)
    }
}
