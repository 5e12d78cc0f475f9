package net.fenbevo.donut.user.enums

import app.base.LocaleSpec
import app.payment.PayHandler

enum class PayWay(val channel: String, private val payClassName: String) : LocaleSpec {

    ALI("alipay_app", "net.fenbevo.donut.ngp.AliPay"),

    WE_CHAT("wx_app", "net.fenbevo.donut.ngp.WeChatPay"),

    GOOGLE("google", "net.fenbevo.donut.gp.GooglePay"),

    // Xiaomi's store sells the products by SKU as Play does (the newer purchase screen treats the
    // two channels alike); no Xiaomi billing is in the project, so its handler is the store billing
    // that is: Play's.
    XIAOMI("xiaomi", "net.fenbevo.donut.gp.GooglePay");

    // the implementation is loaded by its class name on first use
    val pay: PayHandler by lazy {
        // Throws ClassNotFoundException if the named payment class is absent from the build.
        val clazz = Class.forName(payClassName)
        // Needs a public no-arg constructor, and the cast fails unless the class implements
        // PayHandler.
        clazz.kotlin.java.newInstance() as PayHandler
    }

    override val prefix = "paying_way"

    override val resName: String get() = LocaleSpec.Defaults.getLowerName(this)

    override val resTag: String get() = super.resTag

}
