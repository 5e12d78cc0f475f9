package data

import app.service.ServiceFactory
import net.fenbevo.donut.user.network.PurchaseApi

/** Gift cards on the app's server (PurchaseApi): what a code gives, and redeeming it for the account. */
class Repository(private val api: () -> PurchaseApi = { ServiceFactory.createService(PurchaseApi::class.java) }) {
    suspend fun queryRedeemCode(code: String) = api().queryRedeemCode(code)

    suspend fun redeemCode(token: String, code: String) = api().redeemCode(token, code)
}
