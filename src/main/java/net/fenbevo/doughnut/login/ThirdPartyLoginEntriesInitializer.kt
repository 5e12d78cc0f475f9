package net.fenbevo.doughnut.login

import android.content.Context
import d8.loginCancel
import d8.loginFailure
import d8.loginInitializers
import d8.loginSuccess
import e6.StartupInitializer
import net.fenbevo.donut.user.ui.WebLoginActivity
import net.fenbevo.donut.gp.GoogleLoginInitializer
import tm.LoginWays

class ThirdPartyLoginEntriesInitializer : StartupInitializer<Unit> {

    override fun create(context: Context) {
        // Google is the only login way registered.
        loginInitializers = mapOf(
            LoginWays.Google to GoogleLoginInitializer::class.java
        )
        // Login outcomes are routed to the dispatchers on WebLoginActivity's companion.
        loginFailure = WebLoginActivity.Companion::dispatchFailed
        loginSuccess = WebLoginActivity.Companion::dispatchSuccess
        loginCancel = WebLoginActivity.Companion::dispatchCancel
    }

    override fun dependencies() = mutableListOf<Class<out StartupInitializer<*>>>()
}
