/*
 * Declares a payment handler's calls: attach to a context, start a payment for an email, and
 * destroy.
 */
package app.payment

import android.app.Activity
import android.content.Context

interface PayHandler {
    fun attach(context: Context)
    fun startPay(activity: Activity, email: String)
    fun destroy()
}
