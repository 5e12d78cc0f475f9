/*
 * AndroidX App Startup initializer for the WeChatPay PayHandler; each create call builds a new
 * instance and ignores the context.
 */
package net.fenbevo.donut.ngp.pay

import android.content.Context

import androidx.startup.Initializer

import net.fenbevo.donut.ngp.WeChatPay as WeChatPayHandler

import app.payment.PayHandler

class WeChatPayInitializer : Initializer<PayHandler> {
    override fun create(context: Context): PayHandler {
        return WeChatPayHandler()
    }

    /**
     * No dependencies are declared, so nothing has to be initialized first.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
