/*
 * Backs the purchase screen: it loads product groups when constructed, keeps the chosen product
 * type, product, pay way and coupon code in LiveData, and runs repository flows in viewModelScope
 * to check coupons, create orders and verify payment status. Results and failures are posted to
 * single-shot events for the view. The current pay way's pay handler is attached at construction,
 * swapped in setPayingWay and destroyed in onCleared, so payingWay must never become null. Coupon
 * checks and order creation share one job, so starting either cancels the other.
 */
package purchase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AnalyticsEvent
import app.common.Loggable
import app.common.exts.clearValue
import app.payment.PayHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transform
import net.fenbevo.donut.user.domain.Coupon
import net.fenbevo.donut.user.domain.Order
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.domain.ProductGroup
import net.fenbevo.donut.user.enums.PaidStatus
import net.fenbevo.donut.user.enums.PayWay
import net.fenbevo.donut.user.enums.ProductType

class PurchaseViewModel(private val repository: app.purchase.PurchaseRepository) : ViewModel(), Loggable {

    /**
     * Shared by checkCoupon and createOrder, so cancelCouponCheck stops whichever of them is
     * running.
     */
    private var couponJob: Job? = null

    /**
     * Starts as GOOGLE when RecreateFlags.localeChanged is set, otherwise ALI; later reads use !!,
     * so it must stay non-null.
     */
    val payingWay = MutableLiveData(
        if (app.base.RecreateFlags.localeChanged) {
            PayWay.GOOGLE
        } else {
            PayWay.ALI
        }
    )

    /**
     * Passed to fetchProducts; the first group it returns seeds productType and checkedProduct.
     */
    val productTypes = arrayOf(ProductType.BUNDLE, ProductType.MOBILE)

    val productGroups = MutableLiveData<Array<ProductGroup>>()

    val productType = MutableLiveData<ProductType>()

    val checkedProduct = MutableLiveData<Product>()

    val couponCode = app.base.SingleLiveEvent<String>()

    val coupon = app.base.SingleLiveEvent<Coupon>()

    val couponError = app.base.SingleLiveEvent<app.errors.StatusException>()

    val order = app.base.SingleLiveEvent<Order>()

    val error = app.base.SingleLiveEvent<Throwable>()

    val payParams = app.base.SingleLiveEvent<PayHandler>()

    val orderError = app.base.SingleLiveEvent<PaidStatus>()

    /**
     * Set only in refreshPayChannel, so it shows the pay way of the last refresh, not necessarily
     * the current one.
     */
    var isWeChat: Boolean = false

    init {
        fetchProducts()
    }

    init {
        // Only the pay way chosen at construction is attached here; setPayingWay() attaches a newly
        // chosen one.
        payingWay.value!!.pay.attach(app.base.AppContext.context)
    }

    override fun onCleared() {
        super.onCleared()
        // Only the current handler is destroyed here; handlers replaced earlier were destroyed in
        // setPayingWay.
        payingWay.value!!.pay.destroy()
    }

    fun setProductType(value: ProductType) {
        productType.value = value
    }

    fun setCheckedProduct(value: Product) {
        checkedProduct.value = value
    }

    fun setPayingWay(value: PayWay) {
        // Picking the same way again skips destroy and attach, so a live handler is not torn down;
        // the value is still set again, which notifies observers.
        if (payingWay.value != value) {
            payingWay.value!!.pay.destroy()
            value.pay.attach(app.base.AppContext.context)
        }
        payingWay.value = value
    }

    fun setCouponCode(value: String) {
        // The previous code's discount goes with it; a new code is checked again.
        coupon.value = null
        couponCode.value = value
        couponError.value = null
    }

    fun clearProductState() {
        // Sent again (not emptied), so the pager and price are redrawn for the new user's server.
        productGroups.value = productGroups.value
        checkedProduct.value = checkedProduct.value
    }

    fun refreshPayChannel() {
        isWeChat = payingWay.value == PayWay.WE_CHAT
        // Emits the current handler so the view can start payment with it.
        payParams.value = payingWay.value!!.pay
    }

    fun cancelCouponCheck() {
        couponJob?.cancel()
    }

    fun checkCoupon() {
        val product = checkedProduct.value ?: return
        val code = couponCode.value ?: return
        // Cancels the earlier check so a late result for an older code or product cannot overwrite
        // coupon.
        couponJob?.cancel()
        couponJob = viewModelScope.launch {
            repository.checkCoupon(code, product.type)
                .catch {
                    // A StatusException means the code was rejected and goes to couponError; other
                    // failures are only logged, and not when this job was cancelled by a newer
                    // check.
                    if (it is app.errors.StatusException) {
                        couponError.value = it
                        logger.info("Invalid coupon: ${it.code}")
                    } else if (coroutineContext.isActive) {
                        logger.error("Failed to check coupon.", it)
                    }
                }
                .collect {
                    coupon.value = it
                }
        }
    }

    fun checkOrder() {
        AnalyticsEvent.PURCHASE_SUCCESS.track()
        viewModelScope.launch {
            // Needs order to hold the order posted by createOrder.
            repository.checkOrder(order.value!!.hash)
                .catch {
                    logger.error("Failed to check order status.", it)
                    error.value = it
                }
                .collect {
                    // Every status the flow emits is posted, and the view decides which ones are
                    // failures.
                    orderError.value = it
                }
        }
    }

    fun checkOrder(sku: String, token: String) {
        AnalyticsEvent.PURCHASE_SUCCESS.track()
        viewModelScope.launch {
            // With no signed-in user, the verification is skipped silently.
            val authToken = app.service.AppEnvironment.currentUser?.token ?: return@launch
            repository.verifyGoogle(authToken, sku, token)
                .catch {
                    if (coroutineContext.isActive) {
                        error.value = it
                        logger.error("Failed to check google play status.", it)
                    }
                }
                .collect {
                    orderError.value = it
                }
        }
    }

    fun createOrder() {
        // The code is read before launching, and it is checked again on the server, not taken from
        // coupon.
        val couponStr = couponCode.value
        couponJob?.cancel()
        couponJob = viewModelScope.launch {
            // Clears the previous order so observers don't act on it while the new one is pending.
            order.value = null
            // A null or blank code orders without a coupon. Otherwise each coupon from the check
            // is turned into an order flow whose orders are all forwarded, and a failed check ends
            // in catch with no order.
            val flow = if (couponStr.isNullOrBlank()) {
                createOrderWithCoupon(null)
            } else {
                repository.checkCoupon(couponStr, checkedProduct.value!!.type)
                    .transform {
                        emitAll(createOrderWithCoupon(it))
                    }
            }
            flow
                .catch {
                    if (coroutineContext.isActive) {
                        error.value = it
                        logger.error("Failed to create order.", it)
                    }
                }
                .collect {
                    order.value = it
                }
        }
    }

    private fun fetchProducts(): Job {
        return viewModelScope.launch {
            repository.fetchProducts(productTypes)
                .collect {
                    productGroups.value = it
                    // Every emission re-selects the first group's type and its checked product, if
                    // there is one.
                    it.firstOrNull()?.apply {
                        setProductType(type)
                        checked?.apply {
                            setCheckedProduct(this)
                        }
                    }
                }
        }
    }

    private fun createOrderWithCoupon(coupon: Coupon?): Flow<Order> {
        // Reads user, product and pay way when it is called, which on the coupon path is after the
        // check; all three must be set.
        val currentUser = app.service.AppEnvironment.currentUser!!
        val currentProduct = checkedProduct.value!!
        val payway = payingWay.value!!
        return repository.createOrder(currentUser, currentProduct, coupon, payway)
    }

}
