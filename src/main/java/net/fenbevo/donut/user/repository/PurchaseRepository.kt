/*
 * Loads the product catalogue once into Compose state, registers its non-empty SKUs with SkuStore,
 * and wraps the order, fee, redeem-code and SKU-verification calls on PurchaseApi. Most calls
 * return cold flows whose upstream runs on Dispatchers.IO, so no request is sent until a collector
 * starts; checkOrderFees is a suspend call instead. The product lists stay empty until init is
 * called. Non-200 response codes are turned into exceptions so failures reach the caller through
 * the flow or the suspend call.
 */
package net.fenbevo.donut.user.repository

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.Features
import app.base.AppContext.getContext as getAppContext
import billing.SkuStore
import concurrent.AppScope
import app.errors.ForbiddenException
import app.errors.NetworkException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.transform
import user.mapping.toProducts
import mappers.toRedeemCode
import mappers.toRedeemResult
import app.common.Loggable
import net.fenbevo.donut.user.domain.Order
import net.fenbevo.donut.user.domain.OrderFees
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.enums.ProductType
import net.fenbevo.donut.user.network.NetworkOrder
import net.fenbevo.donut.user.network.OrderBody
import net.fenbevo.donut.user.network.OrderFeesBody
import net.fenbevo.donut.user.network.PurchaseApi
import net.fenbevo.donut.user.network.VerifySkuOrderBody
import user.mapping.toOrder
import net.fenbevo.donut.user.network.toOrderStatus
import purchase.OrderStatus
import purchase.PayingWay
import net.fenbevo.donut.R
import java.io.IOException

class PurchaseRepository(private val api: PurchaseApi) :
    Loggable {
    /**
     * Each list is replaced wholesale by init; the premium and pro-plus lists stay empty when
     * their feature flag is off.
     */
    var bundleProducts by mutableStateOf(emptyList<Product>())
        private set
    var premiumProducts by mutableStateOf(emptyList<Product>())
        private set
    var proPlusProducts by mutableStateOf(emptyList<Product>())
        private set

    private fun fetchProducts(): Flow<List<Product>> {
        return flow { emit(api.getProducts()) }
            // Network failures are retried every 3 seconds
            .retryWhen { cause, attempt ->
                logger.warn("Retry to fetch products: $attempt")
                // The delay runs before the retry decision, so even a non-retryable error waits 3
                // seconds before reaching catch; IO and network errors retry without limit.
                delay(3000)
                cause is IOException || cause is NetworkException
            }
            .catch {
                // Catching here completes the flow without emitting, which is what lets onEmpty
                // below substitute the defaults.
                logger.error("Failed to fetch products.", it)
            }
            .transform { emit(it.toProducts()) }
            .catch {
                // A mapping failure likewise ends with no emission, so it also falls through to
                // the defaults.
                logger.error("Failed to transform products.", it)
            }
            // Falls back to the built-in products when nothing was fetched
            .onEmpty { emit(Product.defaults()) }
            .flowOn(Dispatchers.IO)
    }

    fun checkOrder(hash: String): Flow<OrderStatus> {
        return flow { emit(api.checkOrderStatus(hash)) }
            .transform { result ->
                logger.info("Check order result: $result")
                if (result.code != 200) throw Exception(result.msg)
                // A nonzero order status is thrown like a transport error, so it is retried by the
                // block below as well.
                if (result.order.status != 0) throw Exception(getAppContext().getString(R.string.order_status_error))
                emit(result.toOrderStatus())
            }
            .retryWhen { cause, attempt ->
                logger.warn("Failed to check order status: ${cause.message}, retry $attempt")
                delay(1000)
                // attempt starts at 0, so attempts 0 through 6 retry: up to 8 requests and about 7
                // seconds of waiting before the error reaches the collector.
                attempt < 7
            }.flowOn(Dispatchers.IO)
    }

    suspend fun checkOrderFees(
        token: String,
        user: User,
        product: Product,
        coupon: String? = null
    ): OrderFees {
        return OrderFeesBody.from(user, product, coupon)
            .run {
                withContext(Dispatchers.IO) {
                    // Inside withContext the receiver is the coroutine scope, so this@run is
                    // needed to reach the OrderFeesBody.
                    api.checkOrderFees(token, this@run.toQueryMap())
                }
                    .run {
                        when (code) {
                            200 -> this.order

                            // A 403 gets its own exception type so callers can tell it apart from
                            // the generic failure below.
                            403 -> throw ForbiddenException(msg)

                            // FALLBACK
                            else -> throw Exception(msg)
                        }
                    }
            }
    }

    fun createOrder(
        user: User,
        product: Product,
        coupon: String?,
        payingWay: PayingWay
    ): Flow<Order> {
        return flow<NetworkOrder> {
            OrderBody.from(user, product, coupon, payingWay)
                .run {
                    // The auth token comes from the user rather than a separate parameter.
                    emit(api.createOrder(user.token, this))
                }
        }.transform { response ->
            logger.info("Create order, $response")
            when (response.code) {
                200 -> emit(response.toOrder())

                else -> {
                    // No retry here, so a non-200 code ends the flow with this exception.
                    throw Exception(response.msg)
                }
            }
        }.flowOn(Dispatchers.IO)
    }

    private var isProductsFetched = false

    fun init() {
        if (isProductsFetched) return
        // Set before launching, so a second init returns even while the first fetch is still
        // running or after it failed.
        isProductsFetched = true
        AppScope.launch {
            fetchProducts().collect { products ->
                bundleProducts = products.filter { it.type == ProductType.BUNDLE }
                // This replaces whatever SkuStore held with the bundle SKUs; premium and pro-plus
                // SKUs are then appended to it.
                SkuStore.set(bundleProducts.map { it.sku }.filter { it.isNotEmpty() })
                if (Features.isPremiumEnabled()) {
                    premiumProducts = products.filter { it.type == ProductType.PREMIUM }
                    SkuStore.set(SkuStore.get() + premiumProducts.map { it.sku }
                        .filter { it.isNotEmpty() })
                }
                if (Features.isProPlusEnabled()) {
                    proPlusProducts = products.filter { it.type == ProductType.PRO_PLUS }
                    SkuStore.set(SkuStore.get() + proPlusProducts.map { it.sku }.filter { it.isNotEmpty() })
                }
            }
        }
    }

    fun queryRedeemCode(code: String) =
        flow {
            // The response is mapped as-is, with no status-code check.
            emit(api.queryRedeemCode(code))
        }
            .transform { result ->
                emit(result.toRedeemCode())
            }
            .flowOn(Dispatchers.IO)

    fun redeemCode(token: String, code: String) =
        flow {
            emit(api.redeemCode(token, code))
        }.transform { result ->
            emit(result.toRedeemResult())
        }.flowOn(Dispatchers.IO)

    fun verifySkuOrder(token: String, body: VerifySkuOrderBody) =
        flow {
            logger.info("Verify sku order, body: $body")
            emit(api.verifySkuOrder(token, body))
        }.transform { result ->
            logger.info("Verify sku order, $result")
            // Unlike checkOrder, a failure here is not retried and goes straight to the collector.
            if (result.code != 200) throw Exception(result.msg)
            emit(result.toOrderStatus())
        }.flowOn(Dispatchers.IO)
}
