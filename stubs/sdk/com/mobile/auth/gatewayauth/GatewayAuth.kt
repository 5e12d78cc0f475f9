// Stand-in for the one-click phone-number login SDK (com.mobile.auth.gatewayauth, which no registry
// serves): the members net.fenbevo.donut.ngp.login.OneLogin calls. No carrier network can be asked for
// the phone number here, so the environment check always fails and no login token is ever given.
package com.mobile.auth.gatewayauth

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/** Gets the results of the environment check and of the token request. */
interface TokenResultListener {
    fun onTokenSuccess(json: String)
    fun onTokenFailed(json: String?)
}

/** Gets the taps on the login page's controls, by code. */
fun interface AuthUIControlClickListener {
    fun onClick(code: String, context: Context?, json: String?)
}

/** A view that is added to the login page. */
class AuthRegisterViewConfig private constructor(val rootViewId: Int, val view: View?) {
    class Builder {
        private var rootViewId = 0
        private var view: View? = null
        fun setRootViewId(id: Int) = apply { rootViewId = id }
        fun setView(view: View) = apply { this.view = view }
        fun build() = AuthRegisterViewConfig(rootViewId, view)
    }
}

/** How the login page looks: each setting by its name. */
class AuthUIConfig private constructor(val settings: Map<String, Any?>) {
    class Builder {
        private val settings = mutableMapOf<String, Any?>()
        private fun put(name: String, vararg value: Any?) = apply { settings[name] = value.toList() }
        fun setLightColor(v: Boolean) = put("lightColor", v)
        fun setStatusBarColor(v: Int) = put("statusBarColor", v)
        fun setAuthPageActIn(enter: String, exit: String) = put("authPageActIn", enter, exit)
        fun setAuthPageActOut(enter: String, exit: String) = put("authPageActOut", enter, exit)
        fun setScreenOrientation(v: Int) = put("screenOrientation", v)
        fun setDialogHeight(v: Int) = put("dialogHeight", v)
        fun setDialogWidth(v: Int) = put("dialogWidth", v)
        fun setDialogBottom(v: Boolean) = put("dialogBottom", v)
        fun setDialogOffsetY(v: Int) = put("dialogOffsetY", v)
        fun setPageBackgroundDrawable(v: Drawable?) = put("pageBackground", v)
        fun setNavHidden(v: Boolean) = put("navHidden", v)
        fun setLogoHidden(v: Boolean) = put("logoHidden", v)
        fun setLogoOffsetY(v: Int) = put("logoOffsetY", v)
        fun setSloganHidden(v: Boolean) = put("sloganHidden", v)
        fun setNumFieldOffsetY(v: Int) = put("numFieldOffsetY", v)
        fun setNumberSizeDp(v: Int) = put("numberSizeDp", v)
        fun setNumberColor(v: Int) = put("numberColor", v)
        fun setLogBtnBackgroundDrawable(v: Drawable?) = put("logBtnBackground", v)
        fun setLogBtnOffsetY_B(v: Int) = put("logBtnOffsetY_B", v)
        fun setLogBtnHeight(v: Int) = put("logBtnHeight", v)
        fun setCheckboxHidden(v: Boolean) = put("checkboxHidden", v)
        fun setCheckBoxMarginTop(v: Int) = put("checkBoxMarginTop", v)
        fun setPrivacyState(v: Boolean) = put("privacyState", v)
        fun setAppPrivacyOne(name: String, url: String) = put("appPrivacyOne", name, url)
        fun setAppPrivacyTwo(name: String, url: String) = put("appPrivacyTwo", name, url)
        fun setAppPrivacyColor(base: Int, link: Int) = put("appPrivacyColor", base, link)
        fun setPrivacyOffsetY_B(v: Int) = put("privacyOffsetY_B", v)
        fun setProtocolLayoutGravity(v: Int) = put("protocolLayoutGravity", v)
        fun setProtocolGravity(v: Int) = put("protocolGravity", v)
        fun setSwitchAccHidden(v: Boolean) = put("switchAccHidden", v)
        fun setSwitchOffsetY_B(v: Int) = put("switchOffsetY_B", v)
        fun setSwitchAccTextSizeDp(v: Int) = put("switchAccTextSizeDp", v)
        fun setSwitchAccText(v: String) = put("switchAccText", v)
        fun setSwitchAccTextColor(v: Int) = put("switchAccTextColor", v)
        fun setWebViewStatusBarColor(v: Int) = put("webViewStatusBarColor", v)
        fun setWebNavColor(v: Int) = put("webNavColor", v)
        fun setWebNavTextSizeDp(v: Int) = put("webNavTextSizeDp", v)
        fun create() = AuthUIConfig(settings.toMap())
    }
}

/** The SDK's own logging switch. */
class AuthReporter {
    var loggerEnabled = true
        private set

    fun setLoggerEnable(enable: Boolean) {
        loggerEnabled = enable
    }
}

/** The one-click login: checks the carrier network, shows the login page and asks for a token. */
class PhoneNumberAuthHelper private constructor(private val listener: TokenResultListener) {
    val reporter = AuthReporter()
    private val views = mutableMapOf<String, AuthRegisterViewConfig>()
    private var uiConfig: AuthUIConfig? = null
    private var sdkInfo: String? = null
    private var clickListener: AuthUIControlClickListener? = null

    fun setUIClickListener(listener: AuthUIControlClickListener) {
        clickListener = listener
    }

    fun setAuthSDKInfo(info: String) {
        sdkInfo = info
    }

    fun setAuthUIConfig(config: AuthUIConfig) {
        uiConfig = config
    }

    fun addAuthRegistViewConfig(name: String, config: AuthRegisterViewConfig) {
        views[name] = config
    }

    fun removeAuthRegisterViewConfig() = views.clear()

    /** Views registered from XML layouts: this stand-in takes none, so there are none to remove. */
    fun removeAuthRegisterXmlConfig() = Unit

    /** No login page is shown by this stand-in, so there is none to close. */
    fun quitLoginPage() = Unit

    /** The check fails: no carrier network can give the phone number here. */
    fun checkEnvAvailable(type: Int) = listener.onTokenFailed(FAILED)

    fun getLoginToken(context: Context, timeoutMillis: Int) = listener.onTokenFailed(FAILED)

    companion object {
        private const val FAILED = """{"code":"600008","msg":"The one-click login is not available (stand-in SDK)"}"""

        fun getInstance(context: Context, listener: TokenResultListener) = PhoneNumberAuthHelper(listener)
    }
}
