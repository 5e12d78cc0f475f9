package net.fenbevo.donut.ngp.pay

import android.content.Context

import androidx.startup.Initializer

import payhandler.AliPayHandler

import payment.PaymentHandler

/**
 * App Startup builds the Alipay handler here; no other initializer needs to run first.
 */
class AliPayInitializer : Initializer<PaymentHandler<*>> {
    override fun create(context: Context): PaymentHandler<*> {
        return AliPayHandler()
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
