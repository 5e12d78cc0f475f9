/*
 * Creates the PlayBillingComponent that both pay initializers depend on. Having no dependencies,
 * it can be built first.
 */
package net.fenbevo.donut.gp

import android.content.Context
import androidx.startup.Initializer

class PlayBillingInitializer : Initializer<PlayBillingComponent> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): PlayBillingComponent {
        return PlayBillingComponent(context)
    }
}
