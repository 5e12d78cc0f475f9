/*
 * Draws the purchase screen and its dialogs in Compose. The caller owns the products, the chosen
 * paying way, the agreement checkbox and every callback. Scroll position, product highlighting,
 * the features sheet, the contact-sales dialog and the order status come from a Koin-provided
 * PurchaseViewModel. When both composables run under the same view-model owner, they share one
 * instance. That is how the features button here opens the sheet that PurchaseDialogs draws, and
 * how a PAID order leads through completePurchase to the thanks screen.
 */
package purchase

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.IntentUtil
import channel.AppChannel
import net.fenbevo.donut.R
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.enums.PaidStatus
import net.fenbevo.donut.user.enums.PayWay
import net.fenbevo.donut.user.ui.ThanksActivity
import net.fenbevo.donut.user.vm.PurchaseViewModel
import net.fenbevo.donut.transfer.TopBar
import org.koin.androidx.compose.koinViewModel
import payment.BottomSheetType

/**
 * The plans on sale (bundle, then premium and pro plus where offered; premium only while a
 * subscription runs), the paying way where the channel pays in the domestic way, the agreement and
 * the way out once the payment is made.
 */
@Composable
fun PurchaseScreen(
    bundleProducts: List<Product>,
    premiumProducts: List<Product>,
    proPlusProducts: List<Product>,
    isProHasFreeTrial: Boolean,
    isPremiumHasFreeTrial: Boolean,
    premiumOnly: Boolean,
    confirmChecked: Boolean,
    payingWay: PayWay,
    onBack: () -> Unit,
    onProductSelected: (Product) -> Unit,
    onPayingWaySelected: (PayWay) -> Unit,
    onConfirmChecked: (Boolean) -> Unit,
    onCompleted: () -> Unit,
) {
    // The scroll state is held in the view model, so the position outlives this composition.
    val vm = koinViewModel<PurchaseViewModel>()
    Column(Modifier.fillMaxSize()) {
        TopBar(stringResource(R.string.signin_purchase_title), onBack)
        // weight(1f) gives the plans whatever space is left between the top bar and the bottom
        // button, so only this part scrolls.
        Column(
            Modifier.weight(1f).verticalScroll(vm.scrollState).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Bundle and pro plus are left out when premiumOnly is set. The bundle never shows a
            // free-trial line, because it passes false.
            if (!premiumOnly) Plans(stringResource(R.string.signin_plan_bundle), bundleProducts, false, vm, onProductSelected)
            Plans(stringResource(R.string.signin_plan_premium), premiumProducts, isPremiumHasFreeTrial, vm, onProductSelected)
            if (!premiumOnly) Plans(stringResource(R.string.signin_plan_pro_plus), proPlusProducts, isProHasFreeTrial, vm, onProductSelected)
            // This only flips view-model state; PurchaseDialogs draws the sheet.
            TextButton({ vm.showBottomSheet(BottomSheetType.FULL_FEATURES) }) { Text(stringResource(R.string.signin_full_features)) }
            // The paying-way choice appears only on domestic channels; elsewhere payingWay is
            // still passed in but is never shown.
            if (AppChannel.isDomestic()) {
                for (way in listOf(PayWay.WE_CHAT, PayWay.ALI)) {
                    // The row and the radio button call the same callback, so tapping the label
                    // also selects. The caller decides the selection through payingWay.
                    Row(Modifier.clickable { onPayingWaySelected(way) }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(payingWay == way, { onPayingWaySelected(way) })
                        // Only two ways are listed, so any way other than WE_CHAT takes the Alipay
                        // label.
                        Text(stringResource(if (way == PayWay.WE_CHAT) R.string.signin_pay_wechat else R.string.signin_pay_alipay))
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The caller owns the checked state and receives the new value.
                Checkbox(confirmChecked, onConfirmChecked)
                Text(stringResource(R.string.signin_agreement))
            }
        }
        // It sits outside the scrolling column, so it stays visible. It calls onCompleted whatever
        // confirmChecked is.
        TextButton(onCompleted, Modifier.align(Alignment.CenterHorizontally)) { Text(stringResource(R.string.signin_payment_done)) }
    }
}

/**
 * The plan's items are emitted straight into the caller's column, so its 8 dp spacing applies to
 * each of them.
 */
@Composable
private fun Plans(title: String, products: List<Product>, freeTrial: Boolean, vm: PurchaseViewModel, onSelect: (Product) -> Unit) {
    // Products not fetched yet stand as placeholders without a SKU: they are not on sale.
    val onSale = products.filter { it.sku.isNotEmpty() }
    // With nothing on sale, the whole section is skipped, including its title.
    if (onSale.isEmpty()) return
    Text(title)
    // The trial note appears once under the title, not once per product.
    if (freeTrial) Text(stringResource(R.string.signin_free_trial))
    for (product in onSale) {
        OutlinedButton({ onSelect(product) }, Modifier.fillMaxWidth()) {
            // The month count comes from product.time, formatted into the string resource.
            val months = stringResource(R.string.signin_months, product.time)
            // A bold product gets a leading bullet; otherwise its text is the same.
            Text(if (vm.isBoldProduct(product)) "• $months  ${product.getDisplayPrice()}" else "$months  ${product.getDisplayPrice()}")
        }
    }
}

/** The purchase screen's dialogs and sheet: contact sales, the full features, a payment that went through. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PurchaseDialogs() {
    // Under the same owner as PurchaseScreen, this resolves the same view model.
    val vm = koinViewModel<PurchaseViewModel>()
    // The cast needs the composition's context to be the Activity itself; any other context makes
    // it throw.
    val activity = LocalContext.current as Activity
    // Both the OK button and a tap outside call dismissContactSalesDialog.
    if (vm.isContactSalesDialogVisible) {
        AlertDialog(
            onDismissRequest = vm::dismissContactSalesDialog,
            confirmButton = { TextButton(vm::dismissContactSalesDialog) { Text(stringResource(android.R.string.ok)) } },
            text = { Text(stringResource(R.string.signin_contact_sales)) },
        )
    }
    if (vm.isBottomSheetShown) {
        // Dismissing the sheet hides it through the view model, so the visibility flag stays in
        // step.
        ModalBottomSheet(onDismissRequest = vm::hideBottomSheet) {
            Text(stringResource(R.string.signin_full_features_list), Modifier.padding(24.dp))
        }
    }
    // The dismiss request does nothing, so only OK leaves this dialog, and it stays up as long as
    // the status is PAID.
    if (vm.orderStatus == PaidStatus.PAID) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = { TextButton({ completePurchase(activity) }) { Text(stringResource(android.R.string.ok)) } },
            text = { Text(stringResource(R.string.signin_premium_activated)) },
        )
    }
}

/** The payment is made: the thanks screen shows the subscription that it bought. */
fun completePurchase(activity: Activity) {
    // The thanks screen is started before this activity finishes, so there is always a screen to
    // show.
    IntentUtil.startActivityWith(activity, ThanksActivity::class.java)
    // Finishing removes the purchase screen, so going back from the thanks screen does not return
    // here.
    activity.finish()
}
