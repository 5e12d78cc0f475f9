package billing

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import credential.AiQuota
import kotlinx.coroutines.flow.Flow
import preference.PreferenceDataSource
import report.UserReportRepository
import repository.UserRepository

/** Where the app sells: China (its own product list), Huawei's store, or Google Play elsewhere. */
enum class Region { China, Huawei, Global }

/** The plans offered for sale, by product id. */
class ProductList(val products: List<String>) {
    companion object {
        val Empty = ProductList(emptyList())
    }
}

/** The plan to buy; null when there is none to offer. */
class PurchaseChoice(val product: String?)

/** In China the first plan of the loaded list is offered to a signed-in user. */
fun chooseChinaPurchase(
    preferences: PreferenceDataSource,
    products: ProductList,
    reports: UserReportRepository,
    aiQuota: AiQuota,
    users: UserRepository,
    region: Region,
) = PurchaseChoice(products.products.firstOrNull())

/** With Google Play the plan is the one of the purchase last reported, if any. */
fun chooseGooglePlayPurchase(
    aiQuota: AiQuota,
    purchaseUpdates: Flow<Any>?,
    region: Region,
    reports: UserReportRepository,
    resumeCount: MutableIntState,
    lifecycle: Lifecycle,
    latestPurchase: MutableState<Any?>,
    users: UserRepository,
) = PurchaseChoice(latestPurchase.value?.toString())

/** Keeps the latest of Play's purchase updates while the screen is active; a failure is kept apart. */
suspend fun syncPurchases(
    purchaseUpdates: Flow<Any>?,
    isActive: Boolean,
    lifecycle: Lifecycle,
    resumes: Int,
    resumeCount: MutableIntState,
    purchaseError: MutableState<Any?>,
    latestPurchase: MutableState<Any?>,
) {
    if (purchaseUpdates == null || !isActive) return
    try {
        purchaseUpdates.collect { latestPurchase.value = it }
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        purchaseError.value = e
    }
}
