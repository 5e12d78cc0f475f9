package redeem

import net.fenbevo.donut.user.network.RedeemCodeResult
import net.fenbevo.donut.user.network.RedeemCodeStatus

/** What a gift card's code gives: its plan, as the server describes it. */
data class RedeemCodeInfo(val code: String, val plan: String)

/** The answer for a code that no gift card has (or whose card was used). */
val invalidRedeemCodeInfo = RedeemCodeInfo("", "")

/** 200: the card and its plan; 404: no such card; any other answer: null (an unknown error). */
fun RedeemCodeStatus.toRedeemCode(): RedeemCodeInfo? = when (code) {
    200 -> RedeemCodeInfo(redeemCode, desc)
    404 -> invalidRedeemCodeInfo
    else -> null
}

/** How redeeming a gift card ended. */
sealed class RedeemResult {
    object Success : RedeemResult()
    object InvalidCode : RedeemResult()
    object AccountIncompatible : RedeemResult()
    object TokenExpired : RedeemResult()
    data class Failure(val code: Int) : RedeemResult()
}

fun RedeemCodeResult.toRedeemResult(): RedeemResult = when (code) {
    200 -> RedeemResult.Success
    404 -> RedeemResult.InvalidCode
    403 -> RedeemResult.AccountIncompatible
    401 -> RedeemResult.TokenExpired
    else -> RedeemResult.Failure(code)
}
