package net.fenbevo.donut.gp

import android.app.Activity
import androidx.startup.AppInitializer
import app.base.AppContext
import app.common.Loggable
import app.payment.PayHandlerBase
import app.payment.PayResultBroadcaster

/**
 * Pays with Play billing: [param] is the product's SKU. The result is broadcast like the other pay
 * handlers' (PayResultBroadcaster). Made by GooglePayInitializer, or by name (user.enums.PayWay.GOOGLE)
 * with the billing component that androidx.startup keeps.
 */
class GooglePay(private val billing: PlayBillingComponent) : PayHandlerBase(), Loggable {
    constructor() : this(AppInitializer.getInstance(AppContext.get()).initializeComponent(PlayBillingInitializer::class.java))

    override fun startPay(activity: Activity, param: String) {
        val receipt = billing.purchase(activity, param)
        logger.info("Play billing receipt: ${receipt.log}")
        if (receipt.purchased) PayResultBroadcaster.instance.sendSuccess() else PayResultBroadcaster.instance.sendError()
    }
}

/** Buys credits with Play billing: [param] is the credits' SKU. */
class CreditsPay(private val billing: PlayBillingComponent) : PayHandlerBase(), Loggable {
    override fun startPay(activity: Activity, param: String) {
        val receipt = billing.purchase(activity, param)
        logger.info("Play billing receipt for credits: ${receipt.log}")
        if (receipt.purchased) PayResultBroadcaster.instance.sendSuccess() else PayResultBroadcaster.instance.sendError()
    }
}
