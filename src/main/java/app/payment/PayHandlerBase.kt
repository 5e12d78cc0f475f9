/*
 * Supplies empty attach and destroy, so a subclass needs to implement only startPay.
 */
package app.payment

import android.content.Context

abstract class PayHandlerBase : PayHandler {
    override fun attach(context: Context) { }

    override fun destroy() { }
}
