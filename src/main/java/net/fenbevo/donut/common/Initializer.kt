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
class Initializer : d1.a_2<Unit> {
    override fun a(): List<Class<out d1.a_2<*>>> = emptyList()

    override fun b(context: Context) {
        initApp(context)
    }

    fun initApp(ctx: Context) {
        AppContext.setContext(ctx)
        AppPreferences.instance.init(ctx)
        Loggable.logger.configure(ctx, false)
        AnalyticsEvent.initialize(ctx)
    }
}
