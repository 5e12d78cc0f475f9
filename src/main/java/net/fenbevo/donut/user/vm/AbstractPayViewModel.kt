/*
 * Drives a purchase. It picks a payment way from the app channel, creates an order through the
 * repository, exposes the chosen way's handler as Compose state in pay, and checks the order once
 * the payment SDK reports back. Results arrive as PayManager events, and listenPayResult acts on
 * them only while isPaying is set. Order and verification errors go through the shared orderError
 * flow and appear as toasts. Two flags set in pay decide what onResume does when the user comes
 * back from an external payment app.
 */
package net.fenbevo.donut.user.vm

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.AppContext as AppContextHolder
import app.service.AppEnvironment
import channel.AppChannel
import net.fenbevo.donut.user.enums.PaidStatus as OrderStatus
import net.fenbevo.donut.user.enums.PayWay as PayingWay
import common.FreeTrialFlags
import app.common.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable
import net.fenbevo.donut.common.utils.Report
import net.fenbevo.donut.user.domain.Order
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.network.VerifySkuOrderBody
import app.purchase.PurchaseRepository
import app.payment.PayHandler as Pay
import pay.PayManager
import java.util.Locale

abstract class AbstractPayViewModel(
    private val repository: PurchaseRepository,
) : ViewModel(),
    Loggable {
    /**
     * Set by pay only for WeChat auto-renewing products. onResume uses it once to check the order
     * after the user returns from WeChat.
     */
    private var shouldCheckWhenBack = false
    /**
     * True for any WeChat payment or any auto-renewing product. While it is set, onResume asks
     * PayManager to cancel the pending payment, and any handled pay event resets it.
     */
    protected var shouldCancelWhenBack = false
    /**
     * Job of the latest createOrderAndPay. It is cancelled before a new order starts and by
     * cancel().
     */
    protected var cancelable: Job? = null
    /**
     * With no replay or buffer, emit drops the error when nothing collects and otherwise waits for
     * the collector.
     */
    protected val orderError = MutableSharedFlow<Throwable>()

    private var orderErrorJob: Job? = null

    /**
     * Builds a fresh mapped flow on each read. A missing key yields the flag's fallback.
     */
    private val premiumHasFreeTrialFlow: Flow<Boolean>
        get() {
            val flag = FreeTrialFlags.premium()
            return AsyncRunner.flow().map { it[flag.key] ?: flag.fallback }
        }

    private val proHasFreeTrialFlow: Flow<Boolean>
        get() {
            val flag = FreeTrialFlags.pro()
            return AsyncRunner.flow().map { it[flag.key] ?: flag.fallback }
        }

    var order: Order? = null
        protected set
    var payingProduct: Product? = null
        protected set

    var premiumOnly = false

    var selectedProduct: Product? = null
        private set

    /**
     * Reads as false until the preference flow first emits.
     */
    val premiumHasFreeTrial: Boolean
        @Composable
        get() {
            val value by premiumHasFreeTrialFlow.collectAsState(initial = false)
            return value
        }

    val proHasFreeTrial: Boolean
        @Composable
        get() {
            val value by proHasFreeTrialFlow.collectAsState(initial = false)
            return value
        }

    /**
     * Gates listenPayResult: pay events that arrive while this is false are ignored.
     */
    var isPaying by mutableStateOf(false)
        protected set

    /**
     * Defaults from the channel: "gp" gives GOOGLE, "xiaomi" gives XIAOMI, and any other channel
     * gives WE_CHAT.
     */
    var payingWay by mutableStateOf(
        when (AppChannel.name()) {
            "gp" -> PayingWay.GOOGLE
            "xiaomi" -> PayingWay.XIAOMI
            else -> PayingWay.WE_CHAT
        },
    )
        private set

    /**
     * Tag attached to purchase reports. reportPay replaces it.
     */
    var paySource = "unknown"
    /**
     * Non-null while a payment is in progress. clearPayingStatus resets it to null.
     */
    var pay: Pay? by mutableStateOf(null)
        protected set

    var orderStatus: OrderStatus? by mutableStateOf(null)
        internal set

    /**
     * Zero is the cleared value, as set by clearAutoRenewalDescriptionImg.
     */
    var autoRenewalDescriptionImg by mutableIntStateOf(0)
        private set
    var isContactSalesDialogVisible by mutableStateOf(false)
        private set

    val bundleProducts: List<Product>
        get() = repository.bundleProducts

    val premiumProducts: List<Product>
        get() = repository.premiumProducts

    val proPlusProducts: List<Product>
        get() = repository.proPlusProducts

    /**
     * The repository is initialised before its product lists are read. Both listeners start here,
     * in viewModelScope, so they run until the view model is cleared.
     */
    init {
        repository.init()
        // Only the pay SDK for the channel's default paying way is initialised here. A way chosen
        // later is initialised by selectPayingWay.
        payingWay.pay.attach(AppContextHolder.get())
        listenPayResult()
        listenOrderError()
    }

    /**
     * Example: WeChat with autoRenew 12 sets both flags, so onResume checks the order. Google with
     * autoRenew 12 sets only shouldCancelWhenBack. Google with autoRenew 0 sets neither.
     */
    fun pay(product: Product) {
        isPaying = true
        payingProduct = product
        shouldCheckWhenBack = payingWay == PayingWay.WE_CHAT && isAutoRenew(product)
        shouldCancelWhenBack = payingWay == PayingWay.WE_CHAT || isAutoRenew(product)
        pay = payingWay.pay
    }

    /**
     * The default hash requires order to be set, as createOrderAndPay does before paying. With no
     * order, the !! throws.
     */
    private fun checkOrder(orderHash: String = order!!.hash) {
        logger.info("Start to check order: $orderHash")
        viewModelScope.launch {
            repository
                .checkOrder(orderHash)
                .catch {
                    clearPayingStatus()
                    logger.debug("Failed to check order status.", it)
                    orderError.emit(it)
                }.collect {
                    orderStatus = it
                    clearPayingStatus()
                    // Success is tracked here only for WeChat. For other ways the PayManager event
                    // already reported it.
                    if ((it == OrderStatus.PAID) && payingWay == PayingWay.WE_CHAT) {
                        Report.PURCHASE_SUCCESS.track(paySource)
                    }
                    reportOrderStatus(it)
                }
        }
    }

    /**
     * Runs only when a current user with a token exists. Otherwise nothing is checked and the
     * paying status stays as it is.
     */
    private fun checkOrder(body: VerifySkuOrderBody) {
        viewModelScope.launch {
            AppEnvironment.currentUser?.token?.let { token ->
                logger.info("Start to check sku order status.")
                repository
                    .verifySkuOrder(token, body)
                    .catch {
                        // Errors are only reported while the coroutine is still active.
                        if (currentCoroutineContext().isActive) {
                            // Clearing before emitting lets the UI leave the paying state even
                            // though emit may wait for the toast collector.
                            clearPayingStatus()
                            orderError.emit(it)
                            logger.debug("Failed to check sku order status.", it)
                        }
                    }.collect {
                        orderStatus = it
                        clearPayingStatus()
                        reportOrderStatus(it)
                    }
            }
        }
    }

    /**
     * Cancelling the order job first stops a late order result from starting a payment after the
     * user backed out.
     */
    internal fun cancel() {
        cancelable?.cancel()
        clearPayingStatus()
        logger.info("Paying is canceled by user.")
    }

    fun clearAutoRenewalDescriptionImg() {
        autoRenewalDescriptionImg = 0
    }

    fun clearPayingStatus() {
        logger.info("Clear paying status.")
        pay = null
        isPaying = false
    }

    /**
     * Throws IllegalArgumentException when user or the current token is null, and
     * NullPointerException when product is null. Otherwise it returns the amount the repository
     * quotes, applying the coupon if one is given.
     */
    suspend fun checkOrderFees(
        user: User?,
        product: Product?,
        coupon: String? = null,
    ): Float {
        require(user != null) { "User cannot be null when checking order fees." }
        val token =
            AppEnvironment.currentUser?.token
                ?: throw IllegalArgumentException("User token is required to check order fees.")
        return repository
            .checkOrderFees(token, user, product!!, coupon)
            .amount
    }

    /**
     * Any earlier creation job is cancelled and order cleared before the new order is requested.
     * Once the repository emits, the order is stored and pay() starts the payment.
     */
    fun createOrderAndPay(
        user: User,
        product: Product,
    ) {
        isPaying = true
        cancelable?.cancel()
        order = null
        cancelable =
            viewModelScope.launch {
                repository
                    .createOrder(user, product, null, payingWay)
                    .catch {
                        // Once the job has been cancelled, for example by cancel() or a newer
                        // order, its errors are neither emitted nor allowed to touch isPaying.
                        if (currentCoroutineContext().isActive) {
                            orderError.emit(it)
                            isPaying = false
                            logger.debug("Failed to create order.", it)
                        }
                    }.collect {
                        logger.info("Start to pay order: $it")
                        order = it
                        pay(product)
                    }
            }
    }

    fun dismissContactSalesDialog() {
        isContactSalesDialogVisible = false
    }

    /**
     * Locale.ENGLISH keeps the lowercased status the same on every device locale. The free-trial
     * value is reported only for products with autoRenew 12 on the gp and xiaomi channels.
     */
    internal fun reportOrderStatus(orderStatus: OrderStatus) {
        Report.PURCHASE_ORDER_CHECK.track(orderStatus.name.lowercase(Locale.ENGLISH))
        Report.PURCHASE_ORDER_SOURCE.track(paySource)
        if (payingProduct?.autoRenew == 12 && AppChannel.name() in listOf("gp", "xiaomi")) {
            Report.PURCHASE_ORDER_FREE_TRIAL.track(proHasFreeTrialValue())
        }
    }

    /**
     * shouldCheckWhenBack takes precedence and is cleared after one use. shouldCancelWhenBack is
     * left set here and is cleared only when a pay event is handled.
     */
    fun onResume() {
        when {
            shouldCheckWhenBack -> {
                shouldCheckWhenBack = false
                logger.info("Back from wechat subscription.")
                checkOrder()
            }
            shouldCancelWhenBack -> {
                logger.info("Cancel in onResume.")
                PayManager.cancelPay()
            }
        }
    }

    /**
     * Calling with the default source re-reports without changing paySource.
     */
    fun reportPay(source: String = paySource) {
        paySource = source
        Report.PURCHASE_PAY_LOGIN.track(AppEnvironment.currentUser != null)
        Report.PURCHASE_PAY_SOURCE.track(paySource)
        Report.PURCHASE_PAY_FREE_TRIAL.track(proHasFreeTrialValue())
    }

    /**
     * The SDK is attached only when the way changes, since the current way was attached in init or
     * by an earlier call.
     */
    fun selectPayingWay(v: PayingWay) {
        if (v != payingWay) v.pay.attach(AppContextHolder.get())
        payingWay = v
    }

    fun showAutoRenewalDescriptionImg(img: Int) {
        autoRenewalDescriptionImg = img
    }

    fun showContactSalesDialog(product: Product? = null) {
        selectedProduct = product
        isContactSalesDialogVisible = true
    }

    // A product renews automatically when its renewal period is positive.
    private fun isAutoRenew(product: Product) = product.autoRenew > 0

    /**
     * Blocks the calling thread until the preference flow's first value arrives. Any failure is
     * logged and the flag's fallback is returned.
     */
    private fun proHasFreeTrialValue(): Boolean {
        val flag = FreeTrialFlags.pro()
        return runBlocking {
            runCatching {
                AsyncRunner.flow().first()[flag.key] ?: flag.fallback
            }.onFailure {
                Loggable.getLogger("Preference").debug("Failed to get ${flag.key.name}", it)
            }.getOrDefault(flag.fallback)
        }
    }

    /**
     * Cancels any earlier collector so only one shows toasts, collecting on Main. Errors without a
     * message are not shown.
     */
    private fun listenOrderError() {
        orderErrorJob?.cancel()
        orderErrorJob =
            viewModelScope.launch(Dispatchers.Main) {
                orderError.collect {
                    it.message?.let { m -> Toaster.show(m) }
                }
            }
    }

    /**
     * The when yields the Report for the event, which is then tracked with paySource. On success,
     * isPaying stays true until checkOrder clears it.
     */
    private fun listenPayResult() {
        viewModelScope.launch {
            PayManager.events().collect {
                if (isPaying) {
                    when (it) {
                        PayManager.Success -> {
                            checkOrder()
                            Report.PURCHASE_SUCCESS
                        }
                        PayManager.Cancel -> {
                            cancel()
                            Report.PURCHASE_CANCEL
                        }
                        PayManager.Fail -> {
                            clearPayingStatus()
                            Report.PURCHASE_FAIL
                        }
                    }.track(paySource)
                    // A handled result means the external payment is over, so onResume no longer
                    // cancels it.
                    shouldCancelWhenBack = false
                }
            }
        }
    }
}
