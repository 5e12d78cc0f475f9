package net.fenbevo.donut.ngp.pay

import android.content.Context

import androidx.startup.Initializer

import payhandler.WeChatPayHandler

import payment.PaymentHandler

/**
 * App Startup builds the WeChat Pay handler here; no other initializer needs to run first.
 */
class WeChatPayInitializer : Initializer<PaymentHandler<*>> {
    override fun create(context: Context): PaymentHandler<*> {
        return WeChatPayHandler()
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
