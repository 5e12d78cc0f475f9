/*
 * Builds a WeChatLogin as the auth.LoginProvider when androidx.startup runs this initializer,
 * passing the Context and a fixed app id string.
 */
package net.fenbevo.donut.ngp.login.initializers

import android.content.Context
import androidx.startup.Initializer
import auth.LoginProvider as Login
import net.fenbevo.donut.ngp.login.WeChatLogin

class WeChatLoginInitializer : Initializer<Login> {
    override fun dependencies(): List<Class<out Initializer<*>>> = ArrayList()

    override fun create(context: Context): Login {
        return WeChatLogin(
            context,
            "YOUR_WECHAT_APP_ID",
        )
    }
}
