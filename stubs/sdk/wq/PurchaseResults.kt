// STAND-IN: the results of a Huawei IAP purchase (see xp.HuaweiIap).
package wq

class PurchaseSession(val productId: String, val account: String)

sealed interface PurchaseResult
class ServerVerified(val orderId: String?) : PurchaseResult
object SubscriptionRestored : PurchaseResult
object PaymentEnded : PurchaseResult
class PurchaseFailed(val message: String) : PurchaseResult
