/*
 * Receives the result of a WeChat payment: the SDK handle built in onCreate parses each incoming
 * intent and calls back onResp, which maps the error code to a PayManager outcome and closes the
 * activity.
 */
package net.fenbevo.doughnut.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import net.fenbevo.doughnut.util.HasLogger
import pay.PayManager

class WXPayEntryActivity : Activity(), IWXAPIEventHandler, HasLogger {
    private var api: IWXAPI? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID")
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent on the newest intent; api is already set because onCreate runs
        // first.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        logger.info("Response of WeChat pay, type: ${resp.type}, code: ${resp.errCode}")
        // 0 and -2 are the SDK's success and user-cancel codes; every other code counts as
        // failure.
        when (resp.errCode) {
            0 -> PayManager.onSuccess()
            -2 -> PayManager.onCancel()
            else -> PayManager.onFailure()
        }
        finish()
    }
}
