/*
 * Runs an Alipay order and reports the outcome through the shared pay result broadcaster. startPay
 * moves the SDK's blocking payV2 call to a new thread. That thread posts the result map to a
 * handler as a message with what 0. The handler reads resultStatus and sends success, cancel or
 * error.
 */
package net.fenbevo.donut.ngp

import android.app.Activity
import android.os.Handler
import app.common.Loggable
import app.payment.PayHandlerBase
import app.payment.PayResultBroadcaster
import com.alipay.sdk.app.PayTask

class AliPay : PayHandlerBase(), Loggable {
    companion object

    /**
     * Built without an explicit looper, so it handles results on the thread that constructed
     * AliPay, not on the pay thread.
     */
    private val handler = Handler {
        when (it.what) {
            0 -> {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = it.obj as Map<String, String>

                    // "9000" means paid, "6001" means cancelled by the user
                    when (payResult["resultStatus"]) {
                        "9000" -> PayResultBroadcaster.instance.sendSuccess()
                        "6001" -> PayResultBroadcaster.instance.sendCancel()
                        else -> {
                            PayResultBroadcaster.instance.sendError()
                            logger.error("Failed to pay by AliPay, result: ${it.obj}")
                        }
                    }
                } catch (e: Exception) {
                    // A result that is not a map, or any other failure while reading it, is
                    // reported as an error.
                    PayResultBroadcaster.instance.sendError()
                    logger.error("Unexpected exception by AliPay: $e")
                }

                false
            }
            else -> false
        }
    }

    override fun startPay(activity: Activity, param: String) {
        val payThread = Thread {
            val result = PayTask(activity).payV2(param, true)
            handler.obtainMessage(0, result).sendToTarget()
        }

        payThread.start()
    }
}
