/*
 * Wires third-party login into the shared auth globals at startup. Google login maps to its
 * initializer class, and the failure, success and cancel hooks map to WebLoginActivity companion
 * functions.
 */
package net.fenbevo.doughnut.login

import android.content.Context
import auth.loginCancel
import auth.loginFailure
import auth.loginInitializers
import auth.loginSuccess
import androidx.startup.Initializer as StartupInitializer
import net.fenbevo.donut.user.ui.WebLoginActivity
import net.fenbevo.donut.gp.GoogleLoginInitializer
import auth.LoginType as LoginWays

class ThirdPartyLoginEntriesInitializer : StartupInitializer<Unit> {

    override fun create(context: Context) {
        loginInitializers = mapOf(
            LoginWays.Google to GoogleLoginInitializer::class.java
        )
        loginFailure = WebLoginActivity.Companion::startWithFailure
        loginSuccess = WebLoginActivity.Companion::startWithToken
        loginCancel = WebLoginActivity.Companion::start
    }

    /**
     * It declares no prerequisites.
     */
    override fun dependencies() = mutableListOf<Class<out StartupInitializer<*>>>()
}
