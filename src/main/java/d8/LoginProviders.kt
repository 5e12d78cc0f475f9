package d8

import android.app.Activity
import tm.LoginType

/** Starts a sign-in with an outside service; the result comes back to the sign-in page's activity. */
fun interface LoginProvider {
    fun login(activity: Activity)
}

/**
 * The sign-in services that plug-ins registered, by way. A way nobody registered has no
 * provider.
 */
object LoginProviders {
    private val providers = mutableMapOf<LoginType, (Activity) -> LoginProvider>()

    fun register(type: LoginType, factory: (Activity) -> LoginProvider) {
        providers[type] = factory
    }

    fun get(type: LoginType, activity: Activity): LoginProvider? = providers[type]?.invoke(activity)
}
