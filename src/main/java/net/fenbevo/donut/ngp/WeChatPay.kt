/*
 * Starts a WeChat payment from a JSON order. The order fields become a PayReq, and an API bound to
 * the order's app id is stored in the companion. The request is sent only if WeChat is installed.
 * The result arrives later in WXPayEntryActivity through the same api.
 */
package net.fenbevo.donut.ngp

import android.app.Activity
import android.widget.Toast
import app.common.Loggable
import app.payment.PayHandlerBase
import app.payment.PayResultBroadcaster
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

class WeChatPay : PayHandlerBase(), Loggable {
    companion object {
        /**
         * Shared with WXPayEntryActivity. It is cleared there after a response and also in
         * destroy.
         */
        var api: IWXAPI? = null
    }

    /**
     * Every key is required. getString throws JSONException when one is missing, before any API is
     * created.
     */
    private fun parsePayReq(param: String): PayReq {
        val request = PayReq()
        val json = JSONObject(param)

        request.appId = json.getString("appid")
        request.partnerId = json.getString("partnerid")
        request.prepayId = json.getString("prepayid")
        request.packageValue = json.getString("package")
        request.nonceStr = json.getString("noncestr")
        request.timeStamp = json.getString("timestamp")
        request.sign = json.getString("sign")

        return request
    }

    override fun startPay(activity: Activity, param: String) {
        val request = parsePayReq(param)
        api = WXAPIFactory.createWXAPI(activity, request.appId)

        if (api?.isWXAppInstalled == true) {
            logger.info("Order of WeChat pay: $param")
            api?.sendReq(request)
        } else {
            // A missing WeChat app is reported as a cancel, not an error.
            PayResultBroadcaster.instance.sendCancel()
            Toast.makeText(activity, "WeChat is not installed.", Toast.LENGTH_LONG)?.show()
            logger.warn("WeChat is not installed when pay by it.")
        }
    }

    override fun destroy() {
        api = null
    }
}
