/*
 * AndroidX App Startup initializer whose create returns a new AliPay PayHandler, leaving the given
 * context unused.
 */
package net.fenbevo.donut.ngp.pay

import android.content.Context

import androidx.startup.Initializer

import net.fenbevo.donut.ngp.AliPay as AliPayHandler

import app.payment.PayHandler

class AliPayInitializer : Initializer<PayHandler> {
    override fun create(context: Context): PayHandler {
        return AliPayHandler()
    }

    /**
     * Empty list: no other initializer must run before this one.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
