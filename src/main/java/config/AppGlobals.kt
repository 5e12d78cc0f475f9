package config

import analytics.AnalyticsClient
import analytics.CrashAnalytics
import kotlinx.coroutines.flow.MutableStateFlow

/** The process's analytics: the client once started, where the session came from, crash reports. */
object AppGlobals {
    val analyticsClient = MutableStateFlow<AnalyticsClient?>(null)
    val sessionOriginRef = MutableStateFlow<String?>(null)
    val crashAnalytics = CrashAnalytics()
}
