/*
 * Payment options, each pairing a request parameter with a derived tag.
 */
package net.fenbevo.doughnut.purchase

import java.util.Locale

enum class PayingWay(val param: String) {
    ALI("alipay_app"), WE_CHAT("wx_app"), CARD("stripe");

    val tag
        get() = "paying_way_${name.toLowerCase(Locale.ENGLISH)}"
}
