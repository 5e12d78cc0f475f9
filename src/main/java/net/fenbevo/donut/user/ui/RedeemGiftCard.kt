/*
 * Three composables make up the gift-card flow. Each one gets RedeemGiftCardViewModel through
 * koinViewModel, so under one view-model store owner they read and change the same state. The
 * container draws a screen with the loading overlay above it. The screen shows one of four states:
 * success, confirmation, signed-out, or code entry. The dialogs show any pending error, and
 * dismissing one clears its state in the view model.
 */
package net.fenbevo.donut.user.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import components.Loading
import net.fenbevo.donut.R
import net.fenbevo.donut.transfer.TopBar
import net.fenbevo.donut.user.vm.RedeemGiftCardViewModel
import net.fenbevo.donut.user.vm.RedeemGiftCardViewModel.ConspicuousError
import net.fenbevo.donut.user.vm.RedeemGiftCardViewModel.UserTokenState
import org.koin.androidx.compose.koinViewModel

/** The gift-card screens' frame: clear of the system bars, with a spinner while a request runs. */
@Composable
fun RedeemGiftCardContainer(content: @Composable () -> Unit) {
    val vm = koinViewModel<RedeemGiftCardViewModel>()
    Box(Modifier.fillMaxSize().systemBarsPadding()) {
        // Content is drawn first so that the Loading overlay, drawn later in the Box, lies on top
        // of it.
        content()
        Loading(vm.isLoading, MaterialTheme.colorScheme.primary)
    }
}

/**
 * Redeem a gift card: type its code, see what it gives to which account and confirm; then the card
 * is the account's. Signed out, the screen asks to sign in first.
 */
@Composable
fun RedeemGiftCardScreen(onBack: () -> Unit, onDone: () -> Unit) {
    val vm = koinViewModel<RedeemGiftCardViewModel>()
    // Keyed on Unit, so the token state is refreshed once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) { vm.updateUserToken() }
    Column {
        TopBar(stringResource(R.string.signin_redeem_title), onBack)
        Column(Modifier.padding(24.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Read into a local so that the confirm branch can use the value as non-null.
            val confirm = vm.confirmScreenState
            // The first true branch wins. For example, a pending success hides a confirmation that
            // is also set, and the code field shows only when none of the first three cases holds.
            when {
                vm.successState -> {
                    Text(stringResource(R.string.signin_redeem_success))
                    // The success state is acknowledged before onDone leaves the screen, so it
                    // does not show again on return.
                    Button({ vm.acknowledgedSuccess(); onDone() }) { Text(stringResource(android.R.string.ok)) }
                }
                confirm != null -> {
                    Text(stringResource(R.string.signin_redeem_confirm, confirm.plan, confirm.account))
                    Button(vm::confirm) { Text(stringResource(R.string.signin_redeem)) }
                    TextButton(vm::discardConfirmState) { Text(stringResource(android.R.string.cancel)) }
                }
                vm.userTokenState == UserTokenState.Redeemed -> Text(stringResource(R.string.signin_redeem_sign_in_first))
                else -> {
                    val input = vm.inputScreenState
                    OutlinedTextField(
                        input.inputValue, vm::updateText, Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.signin_redeem_code)) },
                        isError = input.isInvalid,
                        supportingText = { if (input.isInvalid) Text(stringResource(R.string.signin_redeem_invalid)) },
                    )
                    // Surrounding spaces are trimmed before the query, so "  AB12 " is sent as
                    // "AB12". The button is enabled only while input.showError is true.
                    Button({ vm.queryRedeemCode(input.inputValue.text.trim()) }, enabled = input.showError) {
                        Text(stringResource(R.string.signin_redeem))
                    }
                }
            }
        }
    }
}

/** The gift-card screens' errors: a network failure, a card the account can't take, a sign-in that ran out. */
@Composable
fun RedeemGiftCardDialogs() {
    val vm = koinViewModel<RedeemGiftCardViewModel>()
    // An empty network message falls back to the generic redeem-failed text.
    vm.networkError?.let { message ->
        Notice(message.ifEmpty { stringResource(R.string.signin_redeem_failed) }, vm::clearNetworkError)
    }
    vm.conspicuousError?.let { error ->
        val text = when (error) {
            ConspicuousError.RedeemAccountIncompatible -> R.string.signin_redeem_incompatible
            ConspicuousError.RedeemUnknownError -> R.string.signin_redeem_failed
        }
        Notice(stringResource(text), vm::clearConspicuousError)
    }
    // These notices are independent, so more than one can be shown at the same time.
    if (vm.userTokenState == UserTokenState.Expired) {
        Notice(stringResource(R.string.signin_redeem_sign_in_again), vm::consumeUserTokenState)
    }
}

@Composable
private fun Notice(text: String, onDismiss: () -> Unit) {
    // Tapping OK and dismissing the dialog in any other way both call onDismiss, so either one
    // clears the notice's state.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text(stringResource(android.R.string.ok)) } },
        text = { Text(text) },
    )
}
