// STAND-IN: Huawei In-App Purchases (the HMS IAP kit). No Huawei services are reachable here: IAP is
// never available, and a purchase started anyway ends unpaid.
package xp

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import wq.PurchaseFailed
import wq.PurchaseResult
import wq.PurchaseSession

/** A subscription offered at a promotional price. */
class PromotionProduct(val productId: String, val price: String)

class HuaweiIap {
    val available: StateFlow<Boolean> = MutableStateFlow(false)

    /** Starts a purchase for [account]; [onResult] gets its end, here always unpaid. */
    fun purchase(
        product: PromotionProduct,
        credentials: Any,
        account: String,
        isCurrent: () -> Boolean,
        onEvent: (String) -> Unit,
        onResult: (PurchaseResult) -> Unit,
    ): PurchaseSession = PurchaseSession(product.productId, account).also {
        // Answered after the caller has kept the session, as the kit's callback would be.
        MainScope().launch { if (isCurrent()) onResult(PurchaseFailed("Huawei IAP is not available")) }
    }

    companion object {
        /** The promotion the store offers [account]: the kit can't be asked here. */
        suspend fun promotion(account: String): PromotionProduct =
            throw IllegalStateException("Huawei IAP is not available: no promotion for $account")
    }
}
