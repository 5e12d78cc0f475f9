/*
 * Receives WeChat's payment callback. Each intent, at creation or on reuse, goes to the shared
 * WeChatPay API, which calls onResp. onResp maps the error code to success, cancel or error on the
 * broadcaster, then clears the shared API and finishes.
 */
package net.fenbevo.donut.ngp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.common.Loggable
import app.payment.PayResultBroadcaster
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler, Loggable {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.info("WXPay activity created.")
        // When no payment was started or the API was already cleared, api is null and the intent
        // is ignored.
        WeChatPay.api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logger.info("WXPay new intent.")
        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent)
        WeChatPay.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        logger.info("Response of WeChat pay, type: ${resp.type}, code: ${resp.errCode}")
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> PayResultBroadcaster.instance.sendSuccess()
            BaseResp.ErrCode.ERR_USER_CANCEL -> PayResultBroadcaster.instance.sendCancel()
            else -> {
                Toast
                    .makeText(this, "WeChat Response type: ${resp.type}, code: ${resp.errCode}", Toast.LENGTH_LONG)
                    ?.show()
                PayResultBroadcaster.instance.sendError()
            }
        }

        // Clearing here means a later intent reaching this activity is ignored until
        // WeChatPay.startPay creates a new API.
        WeChatPay.api = null
        finish()
    }
}
