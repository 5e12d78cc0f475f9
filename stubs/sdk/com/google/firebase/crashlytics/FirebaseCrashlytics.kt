package com.google.firebase.crashlytics

// STAND-IN for the Firebase Crashlytics SDK (com.google.firebase:firebase-crashlytics). Nothing is
// uploaded: recorded exceptions and messages go to the log (slf4j, tag "Crashlytics").

import org.slf4j.LoggerFactory

class FirebaseCrashlytics private constructor() {
    private val log = LoggerFactory.getLogger("Crashlytics")

    fun recordException(throwable: Throwable) {
        log.error("recorded exception", throwable)
    }

    fun log(message: String) {
        log.info(message)
    }

    companion object {
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
