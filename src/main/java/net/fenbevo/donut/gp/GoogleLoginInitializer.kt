/*
 * Builds the Google login provider for androidx.startup directly from the given context.
 */
package net.fenbevo.donut.gp

import android.content.Context
import androidx.startup.Initializer
import auth.LoginProvider as LoginComponent

class GoogleLoginInitializer : Initializer<LoginComponent> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // An empty list means no other initializer must run before this one.
        return mutableListOf()
    }

    override fun create(context: Context): LoginComponent {
        return GoogleLogin(context)
    }
}
