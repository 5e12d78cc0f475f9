/*
 * Wraps purchase API calls for coupons, orders, fees, product lists, redeem codes and payment
 * checks, and turns each response into a domain type. Each request picks one of two injected API
 * instances through selectApi(). Most calls are cold Flows that do nothing until collected, run on
 * Dispatchers.IO, and turn a non-200 response code into an exception in their map step. init()
 * collects fetchProducts once on AppScope, fills three Compose state lists and writes the
 * non-empty SKUs into SkuStore. checkOrderFees is a suspend call that switches to IO itself.
 */
package app.purchase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.Features
import app.common.Loggable
import billing.SkuStore
import concurrent.AppScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.user.domain.OrderFees
import net.fenbevo.donut.user.network.OrderFeesBody
import net.fenbevo.donut.user.network.VerifySkuOrderBody
import redeem.toRedeemCode
import redeem.toRedeemResult
import app.service.AppEnvironment
import app.errors.ForbiddenException
import app.errors.GoneException
import app.errors.NotFoundException
import user.mapping.toProductList
import user.mapping.toCoupon
import user.mapping.toOrder
import user.mapping.toPaymentStatus
import app.network.ResponseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.delay
import java.io.IOException
import net.fenbevo.donut.user.domain.Coupon
import net.fenbevo.donut.user.domain.Order
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.domain.ProductGroup
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.enums.PayWay
import net.fenbevo.donut.user.enums.PaidStatus
import net.fenbevo.donut.user.enums.ProductType
import net.fenbevo.donut.user.network.OrderBody
import net.fenbevo.donut.user.network.PurchaseApi
import net.fenbevo.donut.user.network.VerifyGooglePayBody

class PurchaseRepository(
    private val cn: PurchaseApi,
    private val en: PurchaseApi
) : Loggable {

    /**
     * This runs on every request and is not cached, so a change in AppEnvironment.isProUser()
     * affects the next call.
     */
    private fun selectApi(): PurchaseApi {
        return when {
            AppEnvironment.isProUser() -> cn
            else -> en
        }
    }

    fun checkCoupon(coupon: String, type: ProductType): Flow<Coupon> {
        return flow {
            emit(selectApi().checkCoupon(coupon, type.value))
        }.map { networkCoupon ->
            logger.debug("Check coupon, $networkCoupon")
            // Codes other than 410 and 403 become NotFoundException, so a 500 surfaces the same
            // way as a 404.
            if (networkCoupon.code != 200) {
                throw when (networkCoupon.code) {
                    410 -> GoneException()
                    403 -> ForbiddenException()
                    else -> NotFoundException()
                }
            }
            networkCoupon.toCoupon(coupon)
        }.flowOn(Dispatchers.IO)
    }

    fun checkOrder(hash: String): Flow<PaidStatus> {
        return flow {
            emit(selectApi().checkOrder(hash))
        }.map { status ->
            logger.debug("Check order, $status")
            if (status.code != 200) {
                // msg is passed through unchanged here, while verifyGoogle substitutes a default
                // text when msg is null.
                throw Exception(status.msg)
            }
            status.toPaymentStatus()
        }.flowOn(Dispatchers.IO)
    }

    fun createOrder(
        user: User,
        product: Product,
        coupon: Coupon?,
        payingWay: PayWay
    ): Flow<Order> {
        return flow {
            // The body is built inside the flow block, so it is built again each time the flow is
            // collected.
            val body = OrderBody.create(user, product, coupon, payingWay)
            emit(selectApi().createOrder(user.token, body))
        }.map { order ->
            logger.debug("Create order, $order")
            if (order.code != 200) {
                throw Exception(order.msg)
            }
            order.toOrder()
        }.flowOn(Dispatchers.IO)
    }

    /**
     * A failed fetch never reaches the collector as an error. retryWhen keeps retrying IOException
     * and ResponseException with no attempt limit. catch logs and drops any other failure, so the
     * flow completes empty. onEmpty then emits Product.BEFORE_FETCHED, which is grouped by types
     * like a real list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun fetchProducts(types: Array<ProductType>): Flow<Array<ProductGroup>> {
        return flow {
            emit(selectApi().fetchProducts())
        }.retryWhen { cause, attempt ->
            logger.error("Retry to fetch products: $attempt")
            // The delay runs before the cause is checked, so a failure that will not be retried
            // still waits 3 seconds before it reaches catch.
            delay(3_000)
            return@retryWhen cause is IOException
                    || cause is ResponseException
        }.catch { cause ->
            logger.error("Failed to fetch products.", cause)
        }.map { products ->
            products.toProductList()
        }.onEmpty {
            // Fall back to an empty product list when fetching failed
            emit(Product.BEFORE_FETCHED)
        }.map { list ->
            with(Product) { list.groupByType(types) }
        }.flowOn(Dispatchers.IO)
    }

    fun verifyGoogle(
        token: String,
        sku: String,
        purchaseToken: String
    ): Flow<PaidStatus> {
        return flow {
            val body = VerifyGooglePayBody(sku, purchaseToken)
            emit(selectApi().verifyGoogle(token, body))
        }.map { status ->
            logger.debug("Verify google, $status")
            if (status.code != 200) {
                throw Exception(status.msg ?: "Something wrong with server.")
            }
            status.toPaymentStatus()
        }.flowOn(Dispatchers.IO)
    }

    // The newer purchase and gift-card screens' members (user.vm.AbstractPayViewModel and its kin)

    var bundleProducts by mutableStateOf(emptyList<Product>())
        private set
    var premiumProducts by mutableStateOf(emptyList<Product>())
        private set
    var proPlusProducts by mutableStateOf(emptyList<Product>())
        private set

    /**
     * Set before the fetch starts and never reset. Once init() has been called, later calls return
     * at once, even if the first fetch is still running.
     */
    private var isProductsFetched = false

    fun init() {
        if (isProductsFetched) return
        isProductsFetched = true
        AppScope.launch {
            fetchProducts(arrayOf(ProductType.BUNDLE, ProductType.PREMIUM, ProductType.PRO_PLUS)).collect { groups ->
                val products = groups.flatMap { group -> (0 until group.size).map { group[it] } }
                bundleProducts = products.filter { it.type == ProductType.BUNDLE }
                // set replaces the store's whole contents, so each emission starts again from the
                // bundle SKUs. The premium and pro-plus SKUs are then appended through get().
                // Example: bundle ["a"], premium ["b", ""] gives ["a", "b"].
                SkuStore.set(bundleProducts.map { it.sku }.filter { it.isNotEmpty() })
                // When this feature is off, premiumProducts stays empty and its SKUs are never
                // added to SkuStore.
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

    suspend fun checkOrderFees(
        token: String,
        user: User,
        product: Product,
        coupon: String? = null
    ): OrderFees {
        // The fee query is built from the user, product and optional coupon and sent as query
        // parameters. A 200 response returns its order field, 403 throws ForbiddenException, and
        // any other code throws with the server's msg.
        return OrderFeesBody.create(user, product, coupon)
            .run {
                withContext(Dispatchers.IO) {
                    // this@run is the OrderFeesBody. The inner run changes this to the response,
                    // so the label keeps the two apart.
                    selectApi().checkOrderFees(token, this@run.toQueryMap())
                }
                    .run {
                        when (code) {
                            200 -> this.order

                            403 -> throw ForbiddenException()

                            // FALLBACK
                            else -> throw Exception(msg)
                        }
                    }
            }
    }

    /**
     * This call does not check the response code. How a failed lookup appears is left to
     * toRedeemCode.
     */
    fun queryRedeemCode(code: String) =
        flow {
            emit(selectApi().queryRedeemCode(code))
        }
            .map { result -> result.toRedeemCode() }
            .flowOn(Dispatchers.IO)

    fun redeemCode(token: String, code: String) =
        flow {
            emit(selectApi().redeemCode(token, code))
        }.map { result -> result.toRedeemResult() }
            .flowOn(Dispatchers.IO)

    fun verifySkuOrder(token: String, body: VerifySkuOrderBody) =
        flow {
            // The full request body is written to the log at info level before the request is
            // sent.
            logger.info("Verify sku order, body: $body")
            emit(selectApi().verifySkuOrder(token, body))
        }.map { result ->
            logger.info("Verify sku order, $result")
            if (result.code != 200) throw Exception(result.msg)
            result.toPaymentStatus()
        }.flowOn(Dispatchers.IO)
}
