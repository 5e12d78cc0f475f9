/*
 * Runs one-tap phone number login through the auth helper as a LoginProvider and reports the
 * outcome to LoginCallbacks. login stores the activity, resets the flags, applies the custom auth
 * page through setupUI, sets the auth key and starts checkEnvAvailable. Results arrive through the
 * TokenResultListener methods. A success without a token opens the login page once, and a success
 * with a token reports success and closes the page. Failures are reported only after the user's
 * acknowledgement click. destroy closes the page and drops the activity, so later callbacks do
 * nothing.
 */
package net.fenbevo.donut.ngp.login

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import com.google.gson.JsonParser
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import app.common.Loggable
import net.fenbevo.donut.R
import auth.LoginCallbacks
import auth.LoginProvider
import auth.LoginType
import ui.Theme

internal class OneLogin(private val context: Context, private val authKey: String) :
    TokenResultListener, LoginProvider, Loggable {
    /**
     * Created at construction with this object as the token listener. The same helper later
     * receives the page config, the key and the token request.
     */
    private val helper: PhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, this)
    /**
     * Set by login and cleared by destroy. Both token callbacks do nothing while it is null.
     */
    private var activity: ComponentActivity? = null
    /**
     * Limits getLoginToken to at most one call per login.
     */
    private var dialogShown = false
    /**
     * Reset on each login and set only by the click handler below. It decides whether
     * onTokenFailed reports a failure.
     */
    private var userAcknowledged = false

    init {
        helper.reporter.setLoggerEnable(false)

        // "700002" marks the user's acknowledgement; the other listed codes close the login page
        helper.setUIClickListener { code, _, _ ->
            when (code) {
                "700002" -> {
                    userAcknowledged = true
                }

                "700000",
                "700001",
                "700010",
                "700011" -> {
                    helper.quitLoginPage()
                }
            }
        }
    }

    private fun createLogoTitleView(): View {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent, so the XML root's layout attributes are not applied. The
        // RelativeLayout params set full width and content height instead.
        val logoTitleView = layoutInflater.inflate(
            R.layout.one_login_logo_title, null, false
        ).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
            )
        }
        return logoTitleView
    }

    private fun createPhoneNumberView(): View {
        val layoutInflater = LayoutInflater.from(context)
        // Same inflation and layout params as createLogoTitleView.
        val phoneNumberView = layoutInflater.inflate(
            R.layout.one_login_phone_number, null, false
        ).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
            )
        }
        return phoneNumberView
    }

    private fun setupUI(helper: PhoneNumberAuthHelper, config: Configuration) {
        // Clears custom views registered by an earlier setupUI call before the two views are added
        // again.
        helper.removeAuthRegisterXmlConfig()
        helper.removeAuthRegisterViewConfig()
        // 添加自定义标题
        val titleConfig = AuthRegisterViewConfig.Builder()
            .setRootViewId(0)
            .setView(createLogoTitleView())
            .build()
        helper.addAuthRegistViewConfig("logo_title", titleConfig)
        // 添加号码提示
        val numberConfig = AuthRegisterViewConfig.Builder()
            .setRootViewId(2)
            .setView(createPhoneNumberView())
            .build()
        helper.addAuthRegistViewConfig("phone_number_hint", numberConfig)

        val screenWidth = config.screenWidthDp
        val screenHeight = config.screenHeightDp
        // The dialog width is the shorter screen side, so it fits in either orientation. For
        // example, 360x640 dp gives dialogWidth 360. That is below 448, so orientation is locked to
        // portrait. 800x1280 gives 800, so the sensor decides.
        val dialogWidth = Math.min(screenWidth, screenHeight)
        val dialogHeight = 448
        val useShortMode = dialogHeight > dialogWidth
        val builder = AuthUIConfig.Builder()
            .setLightColor(!Theme.isNightMode(context))
            .setStatusBarColor(0)
            // 设置页面切换动画
            .setAuthPageActIn("in_activity", "out_activity")
            .setAuthPageActOut("in_activity", "out_activity")
            .setScreenOrientation(if (useShortMode) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR)


            .setDialogHeight(dialogHeight)
            .setDialogWidth(dialogWidth)
            .setDialogBottom(true)
            .setDialogOffsetY(16)

            .setPageBackgroundDrawable(
                AppCompatResources.getDrawable(context, R.drawable.one_login_dialog_background)
            )

            // 导航栏设置
            .setNavHidden(true)

            // 授权页 Logo 配置
            .setLogoHidden(true)
            .setLogoOffsetY(0)

            //授权页号码栏配置
            .setSloganHidden(true)
            .setNumFieldOffsetY(108)
            .setNumberSizeDp(22)
            .setNumberColor(context.getColor(R.color.one_login_phone_number))

            // 登录按钮配置
            .setLogBtnBackgroundDrawable(
                AppCompatResources.getDrawable(context, R.drawable.one_login_button_background)
            )
            .setLogBtnOffsetY_B(126)
            .setLogBtnHeight(40)

            // 协议栏配置
            .setCheckboxHidden(false)
            .setCheckBoxMarginTop(1)
            .setPrivacyState(false)
            .setAppPrivacyOne(
                context.getString(R.string.terms_of_service),
                "https://www.vendor.example/terms"
            )
            .setAppPrivacyTwo(
                context.getString(R.string.privacy_policy),
                "https://www.vendor.example/privacy/android"
            )
            .setAppPrivacyColor(Color.GRAY, Color.rgb(15, 102, 222))
            .setPrivacyOffsetY_B(76)
            .setProtocolLayoutGravity(Gravity.START)
            .setProtocolGravity(Gravity.START)

            // 切换其他方式配置
            .setSwitchAccHidden(false)
            .setSwitchOffsetY_B(40)
            .setSwitchAccTextSizeDp(14)
            .setSwitchAccText(context.getString(R.string.other_login_methods))
            .setSwitchAccTextColor(Color.rgb(15, 102, 222))

            // Web 页面导航栏配置
            .setWebViewStatusBarColor(0)
            .setWebNavColor(Color.GRAY)
            .setWebNavTextSizeDp(20)

        val uiConfig = builder.create()
        // The built config takes effect on the helper before login goes on to set the key and
        // check the environment.
        helper.setAuthUIConfig(uiConfig)
    }


    fun destroy() {
        helper.apply {
            // Closes any open page and removes the custom views. Resetting dialogShown and the
            // activity makes later token callbacks no-ops until the next login.
            quitLoginPage()
            removeAuthRegisterXmlConfig()
            removeAuthRegisterViewConfig()
        }
        dialogShown = false
        activity = null
    }

    override fun login(activity: ComponentActivity) {
        this.activity = activity
        dialogShown = false
        userAcknowledged = false
        val helper = this.helper
        val config = activity.resources.configuration

        // Configures the page first, then sets the key, then starts the check, whose outcome comes
        // back through onTokenSuccess or onTokenFailed.
        setupUI(helper, config)
        helper.setAuthSDKInfo(authKey)
        helper.checkEnvAvailable(2)
    }

    // TokenResultListener interface

    override fun onTokenFailed(json: String?) {
        // Logs the raw result JSON.
        logger.info("failed to get login token: $json")
        this.activity?.also {
            // A failure before the acknowledgement click is not reported, but the page is closed
            // either way.
            if (userAcknowledged) {
                LoginCallbacks.instance.onFailure().invoke(it, LoginType.OneLogin, null)
            }
            helper.quitLoginPage()
        }
    }

    override fun onTokenSuccess(json: String) {
        this.activity?.also {
            // Only a JSON object with a string "token" field counts as a login token. Example: a
            // first success without "token" finds dialogShown false, sets it and calls
            // getLoginToken. A later success with "token" then reports it and closes the page.
            val v = JsonParser.parseString(json)
            val loginToken: String? = v?.asJsonObject?.get("token")?.asString
            if (loginToken != null) {
                logger.info("one login token got")
                val cb = LoginCallbacks.instance.onSuccess()
                cb.invoke(it, LoginType.OneLogin, loginToken)
                helper.quitLoginPage()
            } else if (!dialogShown) {
                dialogShown = true
                logger.info("show one login dialog")
                helper.getLoginToken(context, 5000)
            }
        }
    }
}
