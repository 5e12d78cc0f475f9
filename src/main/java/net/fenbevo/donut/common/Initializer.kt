package net.fenbevo.donut.common

import android.content.Context
import app.base.AppContext
import app.common.AnalyticsEvent
import app.common.AppPreferences
import app.common.Loggable

/**
 * Stores the app context first, then passes the same context to preferences, logging and
 * analytics.
 */
class Initializer : androidx.startup.Initializer<Unit> {
    override fun dependencies(): List<Class<out androidx.startup.Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initApp(context)
    }

    fun initApp(ctx: Context) {
        AppContext.setContext(ctx)
        AppPreferences.init(ctx)
        Loggable.logger.configure(ctx, false)
        AnalyticsEvent.init(ctx)
    }
}
