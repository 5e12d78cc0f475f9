/*
 * Supplies the app's auth.LoginProvider through androidx.startup: create builds a OneLogin from
 * the given Context and a fixed string argument.
 */
package net.fenbevo.donut.ngp.login.initializers

import android.content.Context
import androidx.startup.Initializer
import auth.LoginProvider as Login
import net.fenbevo.donut.ngp.login.OneLogin

class OneLoginInitializer : Initializer<Login> {
    /**
     * An empty list means no other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = ArrayList()

    override fun create(context: Context): Login {
        return OneLogin(
            context,
            "o8XcB47lrJ2pLdaZEdGEt0UI6NBbqiPNjzWaJ5fPiysUyddUk+c/2q9js6L62bXz1SlhboLtmXjzTk15ZZVTPgzoEz9teZtNJJBVEnfri2q/ns11fH2NXTZn1pKfolxUsPIaTXg5NrK2HI24O7O6rDO5FOqj4BUiE8n7tphG6HTeI9e4XZAjMot4jjNguShmEZ3cdA1Wy+vW7XkQRtUEavQlMK3DO14B3+NHp821lAUvrzKfI15j/PxofI66ttQAPFD8RZOtI9S7dmcLaq6beKGOb8zhS85GW/7ohT6VVgSTrA47Sbg80Q==",
        )
    }
}
