/*
 * Debug-only screen for Huawei builds that tries out a promotion purchase. It loads a promotion
 * product for the current account, asks for a checkbox agreement, then starts a purchase through
 * HuaweiIap and shows the outcome as text. Compose state holds the product, the loading flag, the
 * agreement, the message and the pending PurchaseSession. The pending reference enables or
 * disables the buy button and decides whether a result is applied. Leaving the screen clears it,
 * so later results no longer update the message.
 */
package net.fenbevo.bagel.ui.paywall.huawei

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.launch
import repository.UserRepository
import org.koin.compose.koinInject
import credential.AiQuota
import wq.PaymentEnded
import wq.PurchaseSession
import wq.ServerVerified
import wq.SubscriptionRestored
import xp.HuaweiIap
import xp.PromotionProduct
import config.AppConfig
import config.Distribution

object HuaweiPromotionTestScreen : Screen {

    @Composable
    override fun Content() {
        // Returns before any injection or state is created, so release builds and non-Huawei
        // builds render an empty screen.
        if (!AppConfig.isDebug || !Distribution.isHuaweiBuild()) return

        val iap = koinInject<HuaweiIap>()
        val userRepository = koinInject<UserRepository>()
        val credentials = koinInject<AiQuota>()
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()

        val available by iap.available.collectAsState()
        val profile by userRepository.currentUser.collectAsState()
        // Read on each recomposition and captured by the purchase callbacks, so isCurrent compares
        // the account at purchase time with the one current when it runs.
        val account = credentials.current().account
        var product by remember { mutableStateOf<PromotionProduct?>(null) }
        var loading by remember { mutableStateOf(false) }
        var agreed by remember { mutableStateOf(false) }
        var message by remember { mutableStateOf("") }
        var pending by remember { mutableStateOf<PurchaseSession?>(null) }
        // isCurrent reads this, so signing out during a purchase makes isCurrent false.
        val signedIn by remember { derivedStateOf { profile != null } }

        // Drop any outstanding purchase when the screen leaves composition.
        DisposableEffect(Unit) {
            onDispose { pending = null }
        }

        Column {
            TextButton(onClick = { navigator.pop() }) { Text("返回") }
            // Clears the old product and agreement before loading, so a product that is no longer
            // current cannot be bought while a new one loads.
            Button(
                onClick = {
                    loading = true
                    product = null
                    agreed = false
                    scope.launch {
                        try {
                            product = credentials.loadPromotionProduct(account)
                        } catch (e: Exception) {
                            // On failure the product stays null, which hides the purchase section,
                            // and the exception message goes to the text (empty if there is none).
                            message = e.message.orEmpty()
                        } finally {
                            // Runs whether or not loading succeeded, and re-enables the load
                            // button as long as the IAP is still available.
                            loading = false
                        }
                    }
                },
                enabled = available && !loading,
            ) { Text("加载商品") }
            product?.let { selected ->
                Column {
                    Row(Modifier.clickable { agreed = !agreed }) {
                        // onCheckedChange is null, so only the Row's clickable toggles the
                        // agreement.
                        Checkbox(checked = agreed, onCheckedChange = null)
                    }
                    TextButton(
                        onClick = {
                            val host = when (AppConfig.region.ordinal) {
                                // Region ordinals 0, 1 and 2 each pick a host; any other ordinal
                                // throws NoWhenBranchMatchedException when the link is tapped.
                                0 -> "https://cn.product.example"
                                1 -> "https://product.example"
                                2 -> "https://beta.product.example"
                                else -> throw NoWhenBranchMatchedException()
                            }
                            AppConfig.openUrl(host + "/membership-terms/")
                        },
                    ) { Text("会员服务条款") }
                    // lateinit lets the callbacks refer to the session that iap.purchase returns.
                    // The identity check against pending tells that session apart from any later
                    // one, and the button stays disabled while one is pending.
                    Button(
                        onClick = {
                            lateinit var purchase: PurchaseSession
                            purchase = iap.purchase(
                                product = selected,
                                credentials = credentials,
                                account = account,
                                // The result only counts while this purchase is still the pending one.
                                isCurrent = {
                                    pending === purchase &&
                                        credentials.current().account == account &&
                                        signedIn
                                },
                                onEvent = {},
                                onResult = { result ->
                                    if (pending === purchase) {
                                        // A ServerVerified result appends its order id, or nothing
                                        // when the id is null; any result not matched above gets
                                        // the else text.
                                        message = when {
                                            result is ServerVerified ->
                                                "\u670d\u52a1\u7aef\u5df2\u9a8c\u5355\uff1a" + (result.orderId ?: "")
                                            result is SubscriptionRestored -> "\u5df2\u6062\u590d\u8ba2\u9605"
                                            result == PaymentEnded -> "\u5df2\u7ed3\u675f\u652f\u4ed8"
                                            else -> "\u8d2d\u4e70\u672a\u5b8c\u6210\uff0c\u8bf7\u67e5\u770b\u9519\u8bef\u63d0\u793a\u3002"
                                        }
                                        // Clearing pending re-enables the buy button for another
                                        // try while the agreement stays checked.
                                        pending = null
                                    }
                                },
                            )
                            pending = purchase
                        },
                        enabled = agreed && pending == null,
                    ) { Text("购买") }
                }
            }
            // Shows the last load error or purchase outcome; it starts empty, and a new load does
            // not clear it.
            Text(message)
        }
    }
}
