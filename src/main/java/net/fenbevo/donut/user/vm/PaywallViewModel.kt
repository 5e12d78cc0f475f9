/*
 * Drives the paywall screen's state. Visibility, the banner, the sidebar and the restore and login
 * flags are Compose state that the UI reads. The cached paywall is read again from the repository
 * on each access to decide auto-showing and which paywall variant applies. Paying for the
 * D-variant offer goes through createPaywallDOrderAndPay, which requests an order, stores it and
 * hands off to the payment state inherited from AbstractPayViewModel. Show dates are recorded
 * through the repository so that later tryAutoShow calls can skip showing the paywall.
 */
package net.fenbevo.donut.user.vm

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import payment.PayingWay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import net.fenbevo.donut.user.network.PaywallDOffer
import net.fenbevo.donut.user.repository.CachedPaywall
import net.fenbevo.donut.user.repository.PaywallRepository
import net.fenbevo.donut.user.repository.PaywallType
import net.fenbevo.donut.user.repository.PurchaseRepository
import net.fenbevo.donut.user.repository.durationLeft
import net.fenbevo.donut.user.repository.isShownToday
import net.fenbevo.donut.user.repository.isSidebarAvailable

class PaywallViewModel(
    purchaseRepository: PurchaseRepository,
    private val paywallRepository: PaywallRepository,
) : AbstractPayViewModel(purchaseRepository) {
    val paywall: CachedPaywall
        get() = paywallRepository.paywall

    var isVisible by mutableStateOf(false)
        private set
    var isRestoring by mutableStateOf(false)

    /**
     * Computed once from the paywall type at construction, so later changes to the cached paywall
     * do not update it.
     */
    var hasSupportedSide by mutableStateOf(paywall.type != PaywallType.PaywallNative)
    var shouldShow by mutableStateOf(true)

    fun createPaywallDOrderAndPay(userToken: String) {
        isPaying = true
        // Cancelling the previous job first keeps only one order request live, and the isActive
        // check below filters out a cancelled job's failure so it is not emitted as an order
        // error.
        cancelable?.cancel()
        order = null
        cancelable = viewModelScope.launch {
            paywallRepository.createPaywallDOrder(userToken, payingWay.methodName())
                .catch {
                    if (currentCoroutineContext().isActive) {
                        orderError.emit(it)
                        isPaying = false
                        logger.d("Failed to create order.", it)
                    }
                }
                .collect { order ->
                    logger.info("Start to pay order: $order")
                    this@PaywallViewModel.order = order
                    isPaying = true
                    // Back navigation cancels the payment only for WeChat. Any other paying way
                    // sets this to false.
                    shouldCancelWhenBack = payingWay == PayingWay.WE_CHAT
                    pay = payingWay.createPay()
                }
        }
    }

    fun getFileInputStream(path: String) = paywallRepository.getFileInputStream(path)

    val paywallDOffer: PaywallDOffer?
        @Composable get() =
            paywallRepository.paywallDOfferFlow.collectAsState(
                null
            ).value

    fun getPaywallDOfferSku() = paywallRepository.paywallDOfferSku

    val remainDuration get() = paywall.durationLeft

    fun hide() {
        isVisible = false
    }

    val isPreparingPaywallDOffer: Boolean
        /**
         * True while a D-type paywall's offer has not been emitted yet, since the flow is
         * collected with null as its initial value.
         */
        @Composable get() = paywall.type == PaywallType.PaywallD && paywallDOffer == null

    val isSidebarEnabled: Boolean
        @Composable get() = hasSupportedSide && paywall.isSidebarAvailable && shouldShow && !isPreparingPaywallDOffer

    fun show() {
        isVisible = true
    }

    fun tryAutoShow() {
        // In display mode "once" the paywall auto-shows only if it has no last show date. In any
        // other mode it is skipped when it was already shown today.
        if (paywall.displayMode == "once" && paywall.lastShowDate != null) {
            return
        }
        if (paywall.displayMode != "once" && paywall.isShownToday) {
            return
        }
        logger.info("Auto show paywall ${paywall.type}")
        show()
    }

    fun showAgain() {
        // The show date is cleared here and stored again one second later through
        // updatePaywallShowDate.
        paywallRepository.clearLastShowDate()
        show()
        viewModelScope.launch {
            delay(1000)
            updatePaywallShowDate()
        }
    }

    /**
     * Like hasSupportedSide, this is fixed from the paywall type at construction, and only
     * hideBanner changes it afterwards.
     */
    var isBannerVisible by mutableStateOf(paywall.type == PaywallType.PaywallD)
        private set

    fun hideBanner() {
        isBannerVisible = false
    }

    var isLogining by mutableStateOf(false)

    /**
     * Runs the repository write on Dispatchers.Default and returns the launched Job.
     */
    fun updatePaywallShowDate() = viewModelScope.launch(Dispatchers.Default) {
        paywallRepository.updateShowDate()
    }
}
