/*
 * Shows the premium purchase screen and turns a product tap into payment, a sign-in screen or a
 * contact-sales dialog. initView copies the source and premium-only extras from the intent into
 * PurchaseViewModel, then composes PurchaseScreen from the view model's product lists, trial
 * flags, agreement state and paying way. A tap first passes a sign-in and region check in the
 * screen callback, then onProductSelected picks the payment path by channel name. onResume returns
 * control to the view model after the user leaves for a pay app, and the back handler closes the
 * bottom sheet first, then shows the paying hint during a payment, and only otherwise finishes.
 */
package net.fenbevo.donut.user.ui

import account.AccountState
import net.fenbevo.donut.R
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import channel.AppChannel
import net.fenbevo.donut.common.ui.AbstractComposeActivity
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.vm.PurchaseViewModel
import purchase.UserViewModel
import androidx.lifecycle.asFlow
import org.koin.androidx.compose.koinViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import payment.PayingHint
import net.fenbevo.donut.user.enums.PayWay as PayingWay
import purchase.PurchaseDialogs
import purchase.PurchaseScreen
import purchase.completePurchase
import theme.AppTheme
import app.common.launchActivity
import app.common.toast

class PurchasePremiumActivity : AbstractComposeActivity() {

    private val purchaseVm: PurchaseViewModel by viewModel()

    /**
     * The finish_enter/finish_exit transition runs on every finish, including those from the close
     * callback and the back handler.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit)
    }

    override fun onResume() {
        super.onResume()
        // Back from the pay app: the view model checks or cancels the payment under way.
        purchaseVm.onResume()
    }

    override fun initView() {
        // A missing source extra becomes "unknown" and a missing premium-only flag becomes false;
        // both are set before setContent so the first composition reads them.
        purchaseVm.paySource = intent.getStringExtra(INTENT_PARAM_SOURCE) ?: "unknown"
        purchaseVm.premiumOnly = intent.getBooleanExtra(INTENT_PARAM_PREMIUM_ONLY, false)

        setContent {
            // The user is null until the flow emits and while signed out, and a null user sends
            // taps to WebLoginActivity.
            val user = koinViewModel<UserViewModel>().user.asFlow().collectAsState(null).value
            val context = LocalContext.current
            // Keying remember on user rebuilds the lambda when the user changes, so it never keeps
            // a stale null user.
            val onProductSelected: (Product) -> Unit = remember(user) {
                { product ->
                    if (user != null) {
                        // The payment flow depends on the distribution channel
                        when (AppChannel.name()) {
                            "common" -> {
                                if (product.autoRenew == 3) {
                                    purchaseVm.selectPayingWay(PayingWay.WE_CHAT)
                                }
                                // The checked product is stored even when the agreement is
                                // unchecked, so the choice stays while the toast asks for
                                // confirmation.
                                purchaseVm.checkedProduct = product
                                if (purchaseVm.isConfirmChecked) {
                                    purchaseVm.createOrderAndPay(user, product)
                                } else {
                                    toast(R.string.confirm_agreement_required)
                                }
                            }

                            "gp", "xiaomi" -> {
                                // The gp and xiaomi channels pay directly without the agreement
                                // check; any other channel name makes the tap do nothing.
                                purchaseVm.pay(product)
                            }
                        }
                    } else {
                        context.launchActivity(WebLoginActivity::class.java)
                    }
                }
            }

            AppTheme(immersive = false) {
                val bundleProducts = purchaseVm.bundleProducts
                val premiumProducts = purchaseVm.premiumProducts
                val proPlusProducts = purchaseVm.proPlusProducts
                val isProHasFreeTrial = purchaseVm.proHasFreeTrial
                val isPremiumHasFreeTrial = purchaseVm.premiumHasFreeTrial
                // For example, an intent flag of false with an unexpired subscription still gives
                // true.
                val premiumOnly = purchaseVm.premiumOnly ||
                    (AccountState.hasSubscription() && !AccountState.isSubscriptionExpired())
                val confirmChecked = purchaseVm.isConfirmChecked
                val payingWay = purchaseVm.payingWay

                PurchaseScreen(
                    bundleProducts,
                    premiumProducts,
                    proPlusProducts,
                    isProHasFreeTrial,
                    isPremiumHasFreeTrial,
                    premiumOnly,
                    confirmChecked,
                    payingWay,
                    { finish() },
                    { product ->
                        if (!AccountState.isSignedIn()) {
                            launchActivity(WebLoginActivity::class.java)
                        } else if (AccountState.hasSubscription() && !AccountState.isSubscriptionExpired()) {
                            // A running subscription may only be renewed through the matching region
                            when {
                                // If the channel is neither domestic nor global, a subscriber's
                                // tap does nothing.
                                AppChannel.isDomestic() -> {
                                    if (AccountState.isDomesticAccount()) {
                                        onProductSelected(product)
                                    } else {
                                        purchaseVm.showContactSalesDialog()
                                    }
                                }

                                AppChannel.isGlobal() -> {
                                    if (AccountState.isDomesticAccount()) {
                                        purchaseVm.showContactSalesDialog()
                                    } else {
                                        onProductSelected(product)
                                    }
                                }
                            }
                        } else {
                            onProductSelected(product)
                        }
                    },
                    { way -> purchaseVm.selectPayingWay(way) },
                    { checked -> purchaseVm.isConfirmChecked = checked },
                    { completePurchase(this@PurchasePremiumActivity) },
                )
                PurchaseDialogs()
            }

            ProgressDialog(vm = purchaseVm)

            // The order matters: an open bottom sheet swallows back before the payment check, so
            // back never finishes the screen during a payment.
            BackHandler {
                when {
                    purchaseVm.isBottomSheetShown -> purchaseVm.hideBottomSheet()
                    purchaseVm.isPaying -> PayingHint.show()
                    else -> finish()
                }
            }
        }
    }

    companion object {
        /**
         * Callers must use these exact keys, or the defaults set in initView apply.
         */
        private const val INTENT_PARAM_SOURCE = "source"
        private const val INTENT_PARAM_PREMIUM_ONLY = "premium_only"
    }
}
