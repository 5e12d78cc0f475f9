/*
 * Receives WeChat SDK callbacks for the app and hands login results back to the WeChat login
 * provider. It builds its own IWXAPI from an app id read from the settings store under the same
 * key that WeChatLogin.login writes before sending its request. The launching intent and any later
 * intent both go through handleIntent. onResp forwards SendAuth responses and then closes the
 * activity.
 */
package net.fenbevo.donut.ngp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable
import net.fenbevo.donut.ngp.login.WeChatLogin
import auth.LoginRegistry
import auth.LoginType
import config.Services

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler, Loggable {

    /**
     * Built on first access, in onCreate. It is null when the app id is empty, and in that case
     * the activity also finishes, so every use below goes through ?. and does nothing.
     */
    private val wxApi by lazy {
        val (key, default) = Services.instance.settings().run { Pair(key(), value()) }
        // Blocks the calling thread until the store's first value arrives. A missing key or a
        // thrown error both fall back to the default, and the error is logged.
        val appId = runBlocking {
            runCatching {
                AsyncRunner.instance.context().first()[key] ?: default
            }.also {
                it.exceptionOrNull()?.let { e ->
                    Loggable.Factory.create("Preference").error("Failed to get ${key.name}", e)
                }
            }.getOrDefault(default)
        }
        if (appId.isEmpty()) {
            logger.info("finish because no appId")
            finish()
            null
        } else WXAPIFactory.createWXAPI(this, appId)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.info("WXEntry activity created.")
        wxApi?.handleIntent(intent, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        wxApi?.detach()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logger.info("WXEntry new intent.")
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        logger.info(
            "Response of WeChat login, type: ${resp.type}, code: ${resp.errCode}"
        )
        // Only auth responses are passed on, to the provider registered for LoginType.WeChat. If
        // no provider is registered, the response is dropped.
        if (resp is SendAuth.Resp) {
            LoginRegistry.get(LoginType.WeChat, this)
                ?.let { wxLogin -> wxLogin as WeChatLogin }
                ?.onWeChatLoginRespCode(this, resp)
        }
        // Runs for every response type, so the activity never outlives a single callback.
        finish()
    }
}
