package auth

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import app.service.AppEnvironment

/** The third-party ways to sign in that the web sign-in page can ask for. */
enum class LoginType { WeChat, OneLogin, Google }

/** A third-party sign-in (a login plug-in, made by its androidx.startup initializer). */
interface LoginProvider {
    fun login(activity: ComponentActivity)
}

/**
 * The login plug-ins: for each way, the initializer that makes its provider. Filled at start by the
 * entries initializer (net.fenbevo.doughnut.login.ThirdPartyLoginEntriesInitializer).
 */
var loginInitializers: Map<LoginType, Class<out Initializer<out LoginProvider>>> = emptyMap()

/** Where a plug-in reports that its sign-in failed (with a message, if any); set with the entries. */
lateinit var loginFailure: (Activity, LoginType, String?) -> Unit

/** Where a plug-in hands on the token of a sign-in that succeeded; set with the entries. */
lateinit var loginSuccess: (Activity, LoginType, String) -> Unit

/** Where a plug-in reports that the user gave up; set with the entries. */
lateinit var loginCancel: (Activity) -> Unit

/** The outcomes a plug-in reports to. */
object LoginCallbacks {
    val instance: LoginCallbacks get() = this

    fun onFailure() = loginFailure

    fun onSuccess() = loginSuccess

    fun onCancel() = loginCancel
}

/** The provider of a way, made once by its initializer (androidx.startup keeps it); null where none is registered. */
object LoginRegistry {
    @Suppress("UNCHECKED_CAST")
    fun get(type: LoginType, context: Context): LoginProvider? = loginInitializers[type]?.let {
        AppInitializer.getInstance(context).initializeComponent(it as Class<out Initializer<LoginProvider>>)
    }
}

/** Whether a user is signed in (the account kept by app.purchase.UserRepository). */
object SignInStatus {
    fun isSignedIn(context: Context) = AppEnvironment.currentUser != null
}
