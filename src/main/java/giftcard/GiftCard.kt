package giftcard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.koin.koinScreenModel
import net.fenbevo.bagel.ui.settings.redeem.GiftCardScreen
import net.fenbevo.bagel.ui.settings.redeem.RedeemGiftCardViewModel
import state.ErrorState
import state.TokenState

@Composable
private fun model() = GiftCardScreen.koinScreenModel<RedeemGiftCardViewModel>()

/** The code field of the gift card screen; a redeemed card leads on to the account. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftCard(onNavigateBack: () -> Unit, onRedeemSuccess: () -> Unit) {
    val model = model()
    LaunchedEffect(model) { model.updateUserToken() }
    LaunchedEffect(model.successState) {
        if (model.successState) {
            model.acknowledgedSuccess()
            onRedeemSuccess()
        }
    }
    val input = model.inputScreenState
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Redeem a gift card") },
            navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back") } },
        )
    }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            if (model.userTokenState == TokenState.Empty) Text("Sign in to redeem a gift card.")
            OutlinedTextField(
                input.text, model::updateText, Modifier.fillMaxWidth(), label = { Text("Gift card code") },
                isError = input.isInvalid, singleLine = true,
                supportingText = { if (input.isInvalid) Text("This code can't be redeemed.") },
            )
            Button(
                onClick = { model.queryRedeemCode(input.text.text.trim()) },
                enabled = input.text.text.isNotBlank() && !input.isInvalid && !model.isLoading,
            ) { Text("Redeem") }
        }
    }
}

/** The gift card screen's dialogs (confirm, errors, expired sign-in) and its progress. */
@Composable
fun GiftCardOverlay() {
    val model = model()
    model.confirmScreenState?.let { confirm ->
        AlertDialog(
            onDismissRequest = model::discardConfirmState,
            title = { Text(confirm.plan) },
            text = { Text("Redeem ${confirm.code} for ${confirm.account}?") },
            confirmButton = { TextButton(onClick = model::confirm, enabled = !model.isLoading) { Text("Redeem") } },
            dismissButton = { TextButton(onClick = model::discardConfirmState) { Text("Cancel") } },
        )
    }
    val error = model.networkError ?: when (model.conspicuousError) {
        ErrorState.AccountIncompatible -> "This gift card can't be used with this account."
        ErrorState.Unknown -> "The gift card could not be redeemed."
        null -> if (model.userTokenState == TokenState.Expired) "Please sign in again." else null
    }
    if (error != null) {
        AlertDialog(
            onDismissRequest = {},
            text = { Text(error) },
            confirmButton = {
                TextButton(onClick = { model.clearNetworkError(); model.clearConspicuousError(); model.consumeUserTokenState() }) { Text("OK") }
            },
        )
    }
    if (model.isLoading) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
