/*
 * At startup, registers the Google pay initializer classes in the shared payment map under string
 * keys.
 */
package net.fenbevo.doughnut.payment

import android.content.Context
import androidx.startup.Initializer as StartupInitializer
import net.fenbevo.donut.gp.GoogleCreditsPayInitializer
import net.fenbevo.donut.gp.GooglePayInitializer
import payment.payInitializers

class ThirdPartyPayEntriesInitializer : StartupInitializer<Unit> {

    override fun create(context: Context) {
        payInitializers = mapOf(
            "GooglePay" to GooglePayInitializer::class.java,
            "GoogleCreditsPay" to GoogleCreditsPayInitializer::class.java
        )
    }

    /**
     * Listing both initializers makes App Startup run them before this one, so the registered
     * classes are set up first.
     */
    override fun dependencies() = listOf<Class<out StartupInitializer<*>>>(
        GooglePayInitializer::class.java,
        GoogleCreditsPayInitializer::class.java
    )
}
