/*
 * Runs a paywall screen's purchase flow. It loads the product lists once per repository and starts
 * a payment with the chosen paying way. It then reacts to PaymentLauncher results by verifying the
 * order or clearing the paying state. pay() and createOrderAndPay set the Compose state the UI
 * reads (isPaying, pay, payingWay, orderStatus) and record what onResume must do when the screen
 * comes back. Verification errors go through orderError to a toast collector that init starts.
 */
package net.fenbevo.bagel.ui.paywall

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import api.OrderFeesRequest
import api.SkuOrder

import app.Loggable
import app.Platform

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import errors.CanceledException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import model.User

import payment.Payment
import payment.PaymentLauncher

import paymethod.PayingWay

import preference.PreferenceDataSource
import preference.Sku

import repo.PayRepository

import scope.launchInAppScope

import store.Order
import store.OrderStatus
import store.Product

abstract class AbstractPayViewModel(
    private val repository: PayRepository,
    private val preferenceDataSource: PreferenceDataSource,
) : ScreenModel, Loggable {

    /**
     * Eagerly started with false, so the UI can read a value before any subscriber appears and
     * before the preference flow emits.
     */
    val proHasFreeTrial = preferenceDataSource
        .hasFreeTrial(Sku.PRO)
        .stateIn(screenModelScope, SharingStarted.Eagerly, false)

    val premiumHasFreeTrial = preferenceDataSource
        .hasFreeTrial(Sku.PREMIUM)
        .stateIn(screenModelScope, SharingStarted.Eagerly, false)

    /**
     * The product of the current pay() call; it is kept after clearPayingStatus resets the other
     * paying state.
     */
    var payingProduct: Product? = null
    /**
     * Holds the job launched by createOrderAndPay, so cancel() and a later order can stop it.
     */
    var cancelable: Job? = null
    var isPaying by mutableStateOf(value = false)
    /**
     * Set by pay() only for a WeChat auto-renew product; onResume clears it after one check.
     */
    private var shouldCheckWhenBack = false
    var shouldCancelWhenBack = false

    var order: Order? = null
    /**
     * Assigned by pay() when a token is passed, or by createOrderAndPay; reading it before either
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var payingUserToken: String
    /**
     * Defaults to Google Play billing on Google Play builds, otherwise WeChat; only
     * selectPayingWay changes it.
     */
    var payingWay by mutableStateOf(
        value = if (Platform.isGooglePlay) PayingWay.GOOGLE else PayingWay.WE_CHAT,
    )
        private set

    var orderStatus by mutableStateOf<OrderStatus?>(value = null)
    private var orderErrorJob: Job? = null
    val orderError = MutableSharedFlow<Throwable>()

    var paySource = "unknown"

    var selectedProduct: Product? = null
        private set
    var isContactSalesDialogVisible by mutableStateOf(value = false)
        private set

    var premiumOnly = false

    var pay by mutableStateOf<Payment?>(value = null)

    /**
     * The initialized flag lives on the shared repository, so the first view model to run triggers
     * loadProducts and later ones skip it. The load goes through launchInAppScope instead of
     * screenModelScope.
     */
    init {
        if (!repository.initialized) {
            repository.initialized = true
            launchInAppScope {
                repository.loadProducts()
            }
        }

        // Both collectors run in screenModelScope, so they stop when the screen model is disposed.
        listenPayResult()
        listenOrderError()
    }

    fun clearPayingStatus() {
        logi("Clear paying status.")
        pay = null
        isPaying = false
    }

    /**
     * Cancels a pending createOrderAndPay job before resetting the paying flags; it is also the
     * handler for a cancelled payment result.
     */
    fun cancel() {
        cancelable?.cancel(null)
        clearPayingStatus()
        logi("Paying is canceled by user.")
    }

    fun dismissContactSalesDialog() {
        isContactSalesDialogVisible = false
    }

    fun clearOrderStatus() {
        orderStatus = null
    }

    val bundleProducts: List<Product>
        get() = repository.bundleProducts.value

    val premiumProducts: List<Product>
        get() = repository.premiumProducts.value

    val proPlusProducts: List<Product>
        get() = repository.proPlusProducts.value

    fun selectPayingWay(v: PayingWay) {
        payingWay = v
    }

    fun showContactSalesDialog(product: Product? = null) {
        selectedProduct = product
        isContactSalesDialogVisible = true
    }

    /**
     * Worked cases of the two flags: WeChat with auto-renew gives check true and cancel true;
     * WeChat one-time gives false and true; Google auto-renew gives false and true; Google
     * one-time gives false and false. Setting pay last publishes the Payment only after those
     * flags are in place.
     */
    fun pay(product: Product, userToken: String? = null) {
        isPaying = true
        payingProduct = product
        if (userToken != null) {
            payingUserToken = userToken
        }
        shouldCheckWhenBack = payingWay == PayingWay.WE_CHAT && product.isAutoRenew
        shouldCancelWhenBack = if (payingWay != PayingWay.WE_CHAT && !product.isAutoRenew) {
            false
        } else {
            true
        }
        pay = payingWay.payment
    }

    /**
     * Check takes priority over cancel. When check was set, the flag is reset and the order is
     * verified; otherwise the pending launch is cancelled if cancelWhenBack is set.
     */
    fun onResume() {
        if (shouldCheckWhenBack) {
            shouldCheckWhenBack = false
            logi("Back from wechat subscription.")
            checkOrder()
        } else {
            if (shouldCancelWhenBack) {
                logi("Cancel in onResume.")
                PaymentLauncher.cancel()
            }
        }
    }

    /**
     * Null results are filtered out; a success verifies the order number carried by the result
     * instead of the stored order's hash.
     */
    private fun listenPayResult() {
        screenModelScope.launch {
            PaymentLauncher.result.filterNotNull().collect {
                when (it.getResult()) {
                    is CancelledOK -> cancel()
                    is SucceededOK -> checkOrder(hash = (it.getResult() as SucceededOK).orderNo)
                    is MethodUnavailableOK -> {
                        payingWay.onMethodUnavailable?.invoke()
                        clearPayingStatus()
                    }

                    is FailedOK -> {
                        payingWay.onFailed?.invoke((it.getResult() as FailedOK).message)
                        clearPayingStatus()
                    }

                    null -> {}
                }
            }
        }
    }

    /**
     * With no argument, the hash comes from the current order. A null hash, for example right
     * after createOrderAndPay reset order, only clears the paying state.
     */
    private fun checkOrder(hash: String? = order?.hash) {
        if (hash == null) {
            loge("Cannot check order: order is null.")
            clearPayingStatus()
        } else {
            logi("Start to check order: $hash")
            screenModelScope.launch {
                performFakeWork(
                    work = {
                        return@performFakeWork repository.verifyOrder(hash)
                    },
                    showError = { error ->
                        if (error != null) {
                            orderError.tryEmit(error)
                        }
                    },
                    onClose = {
                        clearPayingStatus()
                    },
                    message = {
                        return@performFakeWork appSkuVerifyDelay()
                    },
                )
            }
        }
    }

    private fun checkOrder(body: SkuOrder) {
        logi("Start to check sku order status.")
        screenModelScope.launch {
            performFakeWork(
                work = {
                    return@performFakeWork repository.verifySkuOrder(body)
                },
                showError = { error ->
                    if (error != null) {
                        orderError.tryEmit(error)
                    }
                },
                onClose = {
                    clearPayingStatus()
                },
                message = {
                    return@performFakeWork appSkuVerifyDelay()
                },
            )
        }
    }

    /**
     * A renewType of 0 or below counts as a one-time purchase, and any positive value as
     * auto-renewing.
     */
    private val Product.isAutoRenew
        get() = renewType > 0

    /**
     * Cancelling the previous job keeps a single collector. Main is used because the toast is UI
     * work, and CanceledException is excluded so a user cancel shows no message.
     */
    private fun listenOrderError() {
        orderErrorJob?.cancel(null)
        orderErrorJob = screenModelScope.launch(Dispatchers.Main) {
            orderError.collect { error ->
                if (error !is CanceledException) {
                    Platform.showToast(if (Platform.isChina) "如果你已经支付但是仍然没有到账，请通过左下方的“投诉支持”来联系我们并告知订单号" else "If you have made a payment, but your account is not upgraded, Please contact us by \"Feedback\" in bottom left with your order number")
                }
            }
        }
    }

    /**
     * A null user throws before any request. The phone fields map as follows: with no phone, the
     * number is "" and the alternate is null; with a phone whose altNumber is blank, the alternate
     * is null. Currency and price are both chosen by Platform.isChina, e.g. "cny" with cnyPrice.
     */
    suspend fun checkOrderFees(user: User?, product: Product, coupon: String? = null): Float {
        if (user == null) {
            throw IllegalArgumentException(
                "User cannot be null when checking order fees."
            )
        }
        val userToken = user.token
        val fees = repository.checkOrder(
            userToken,
            OrderFeesRequest(
                user.email,
                when (val phone = user.phone) {
                    null -> {
                        ""
                    }

                    else -> {
                        phone.number
                    }
                },
                when (val phone = user.phone) {
                    null -> {
                        null
                    }

                    else -> {
                        when {
                            phone.altNumber.isBlank() -> {
                                null
                            }

                            else -> {
                                phone.altNumber
                            }
                        }
                    }
                },
                if (Platform.isChina) "cny" else "usd",
                product.sn,
                product.renewType,
                product.plan.id,
                if (Platform.isChina) product.cnyPrice else product.usdPrice,
                coupon ?: "",
            ),
        )
        return fees.fees
    }

    /**
     * Any earlier order job is cancelled and order reset to null before the new request. The new
     * job is kept in cancelable so cancel() can abort it.
     */
    fun createOrderAndPay(user: User, product: Product) {
        isPaying = true
        payingUserToken = user.token
        cancelable?.cancel(null)
        order = null
        cancelable = screenModelScope.launch {
            repository.createOrder(
                user,
                product,
            )
        }
    }
}
