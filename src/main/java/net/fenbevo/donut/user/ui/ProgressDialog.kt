package net.fenbevo.donut.user.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.R
import net.fenbevo.donut.user.enums.PayWay
import net.fenbevo.donut.user.vm.AbstractPayViewModel

/**
 * A payment under way: the pay handler that the view model chose gets the order's charge of its way
 * (or, for a store's billing, the product's SKU); while it pays, a progress overlay that can cancel.
 */
@Composable
fun ProgressDialog(vm: AbstractPayViewModel) {
    val activity = LocalContext.current as Activity
    val pay = vm.pay
    LaunchedEffect(pay) {
        if (pay == null) return@LaunchedEffect
        val param = when (vm.payingWay) {
            PayWay.WE_CHAT -> vm.order?.charge?.weChat
            PayWay.ALI -> vm.order?.charge?.ali
            else -> vm.payingProduct?.sku
        } ?: return@LaunchedEffect
        pay.startPay(activity, param)
    }
    if (!vm.isPaying) return
    // Over the screen, taking its touches, while the payment is under way.
    Box(
        Modifier.fillMaxSize().background(Color(0x66000000)).pointerInput(Unit) { detectTapGestures {} },
        contentAlignment = Alignment.Center,
    ) {
        Surface {
            Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator()
                Text(stringResource(R.string.signin_paying), Modifier.padding(16.dp))
                TextButton(vm::cancel) { Text(stringResource(android.R.string.cancel)) }
            }
        }
    }
}
