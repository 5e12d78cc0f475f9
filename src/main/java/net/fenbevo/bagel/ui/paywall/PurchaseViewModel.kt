/*
 * Paywall view model that passes its dependencies to AbstractPayViewModel and keeps a checked
 * product and a confirmation flag as Compose state. It starts loading products in viewModelScope
 * as soon as it is created. The directSubscriptionOnly answer is worked out again on every read
 * from the build distribution checks and the current profile's subscription flag, so it follows
 * profile changes without any caching.
 */
package net.fenbevo.bagel.ui.paywall

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cp.PayRepository
import d8.PaywallPolicy
import kotlinx.coroutines.launch
import lm.UserRepository
import om.PreferenceDataSource
import pm.AiQuota
import vm.PayProduct
import vp.PaymentGate
import yl.Distribution
import zp.Tracker

class PurchaseViewModel(
    repository: PayRepository,
    preferenceDataSource: PreferenceDataSource,
    tracker: Tracker,
    private val userRepository: UserRepository,
    paymentGate: PaymentGate,
    credentials: AiQuota,
) : AbstractPayViewModel(
    repository = repository,
    preferenceDataSource = preferenceDataSource,
    tracker = tracker,
    paymentGate = paymentGate,
    credentials = credentials,
) {

    var checkedProduct by mutableStateOf<PayProduct?>(null)

    var isConfirmChecked by mutableStateOf(false)

    override val directSubscriptionOnly: Boolean
        get() {
            // Both store checks must hold, otherwise the policy receives false.
            val storeEligible = Distribution.isStoreBuild() && Distribution.hasStoreBilling()
            // The subscription flag passed here is null while no profile is loaded.
            return PaywallPolicy.directSubscriptionOnly(
                storeEligible,
                userRepository.session.profile.value?.isSubscribed,
            )
        }

    init {
        viewModelScope.launch {
            loadProducts(repository)
        }
    }
}
