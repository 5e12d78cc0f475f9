/*
 * Starts WeChat login as a LoginProvider and checks the response that WXEntryActivity passes back.
 * login saves the app id under the settings key read by WXEntryActivity, creates the API and fails
 * early if WeChat is not installed. Otherwise it sends an auth request tagged with a fresh random
 * state. onWeChatLoginRespCode uses that state once and reports success with the code only when
 * the state matches and the error code is ERR_OK.
 */
package net.fenbevo.donut.ngp.login

import android.content.Context
import androidx.activity.ComponentActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable
import net.fenbevo.donut.R
import auth.LoginCallbacks
import auth.LoginProvider
import auth.LoginType
import config.Services

internal class WeChatLogin(private val context: Context, private val appId: String) : LoginProvider,
    Loggable {
    /**
     * Replaced on each login and detached by destroy.
     */
    private var api: IWXAPI? = null
    /**
     * The state of the outstanding request, or null when none is pending. It is single-use.
     */
    private var pendingState: String? = null

    fun destroy() {
        api?.detach()
    }

    // LoginProvider interface
    override fun login(activity: ComponentActivity) {
        val key = Services.instance.settings().key()
        val value = appId
        runCatching {
            // Only exceptions thrown by the execute call itself are caught and logged. Login
            // carries on either way.
            AsyncRunner.instance.execute { this[key] = value }
        }.also {
            it.exceptionOrNull()?.let { e ->
                Loggable.Factory.create("Preference").error("Failed to set ${key.name} with $value", e)
            }
        }

        val wxApi = WXAPIFactory.createWXAPI(context, appId)
        api = wxApi
        // When createWXAPI returns null, neither this branch nor api?.run below runs, so no
        // callback fires and no request is sent.
        if (wxApi != null && !wxApi.isWXAppInstalled) {
            LoginCallbacks.instance.onFailure()
                .invoke(activity, LoginType.WeChat, context.getString(R.string.wechat_not_installed))
            return
        }

        api?.run {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // A new UUID per request lets the response be matched to this login call.
            val state = "donut_wechat_login_state_${UUID.randomUUID()}"
            pendingState = state
            req.state = state
            sendReq(req)
        }
    }

    fun onWeChatLoginRespCode(activity: ComponentActivity, resp: SendAuth.Resp) {
        val expectedState = pendingState
        // Cleared before the comparison, so a repeated or late response with the same state fails.
        pendingState = null
        // A response that arrives when no request is pending, or with a different state, is
        // reported as a failure without a message.
        if (expectedState == null || resp.state != expectedState) {
            logger.info("WeChat login response with unexpected state, error code: ${resp.errCode}")
            LoginCallbacks.instance.onFailure().invoke(activity, LoginType.WeChat, null)
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            val code = resp.code
            logger.info("WeChat login response received")
            LoginCallbacks.instance.onSuccess().invoke(activity, LoginType.WeChat, code!!)
        } else {
            logger.info("WeChat login response, error code: ${resp.errCode}")
            LoginCallbacks.instance.onFailure().invoke(activity, LoginType.WeChat, null)
        }
    }
}
