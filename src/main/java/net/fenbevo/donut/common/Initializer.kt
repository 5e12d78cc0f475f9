/*
 * Brings up app-wide services from a Context: the startup library calls create, and screens that
 * may start earlier call initialize. Both routes reach initApp, which sets the shared flag and
 * then sets up each service in a fixed order.
 */
package net.fenbevo.donut.common

import android.content.Context
import app.base.AppContext
import app.common.AnalyticsEvent
import net.fenbevo.donut.common.utils.Report
import app.common.AppPreferences
import app.common.Loggable

class Initializer : androidx.startup.Initializer<Unit> {
    override fun dependencies(): List<Class<out androidx.startup.Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initApp(context)
    }

    fun initApp(ctx: Context) {
        initialized = true
        // AppContext is set before preferences, logging, analytics and reporting are set up.
        AppContext.setContext(ctx)
        AppPreferences.init(ctx)
        Loggable.logger.configure(ctx, false)
        AnalyticsEvent.init(ctx)
        Report.init(ctx)
    }

    companion object {
        @Volatile
        private var initialized = false

        /**
         * Runs the start-up work once, for screens that may come up before the start-up provider.
         */
        @Synchronized
        fun initialize(ctx: Context) {
            if (!initialized) Initializer().initApp(ctx.applicationContext ?: ctx)
        }
    }
}
