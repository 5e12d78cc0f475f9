package com.google.firebase.analytics

// STAND-IN for the Firebase Analytics SDK (com.google.firebase:firebase-analytics). The real SDK
// needs a configured FirebaseApp and Google services, which this build does not have. This
// stand-in sends nothing anywhere: it writes each event to the log (slf4j, tag "Analytics").

import android.content.Context
import android.os.Bundle
import org.slf4j.LoggerFactory

class FirebaseAnalytics private constructor() {
    private val log = LoggerFactory.getLogger("Analytics")
    private var enabled = true
    private val defaults = Bundle()

    fun logEvent(name: String, params: Bundle?) {
        if (!enabled) return
        val all = Bundle(defaults).apply { params?.let { putAll(it) } }
        log.info("event {} {}", name, all.keySet().associateWith { all.get(it) })
    }

    fun setDefaultEventParameters(params: Bundle?) {
        defaults.clear()
        params?.let { defaults.putAll(it) }
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    companion object {
        private val shared by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
