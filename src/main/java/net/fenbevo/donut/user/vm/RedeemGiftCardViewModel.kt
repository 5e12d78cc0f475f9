/*
 * Drives a gift-card redemption screen through Compose state. queryRedeemCode looks up a code
 * using the current user's token and, for a usable code, fills confirmScreenState; confirm then
 * redeems that code and maps each RedeemResult onto input, confirm, success, token or error state.
 * Both requests go through catchAs, which holds isLoading for the whole request, so a second
 * request started meanwhile emits nothing. The dismiss methods also do nothing while loading, so
 * the confirm and success views stay until the request ends.
 */
package net.fenbevo.donut.user.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import redeem.RedeemCodeInfo
import redeem.RedeemResult
import redeem.invalidRedeemCodeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import app.common.Loggable
import net.fenbevo.donut.common.utils.Report
import net.fenbevo.donut.user.domain.User
import app.purchase.PurchaseRepository
import app.service.AppEnvironment

internal class RedeemGiftCardViewModel(
    private val repository: PurchaseRepository,
) : ViewModel(), Loggable {
    var isLoading by mutableStateOf(false)
        private set
    var userTokenState: UserTokenState by mutableStateOf(UserTokenState.InvalidCode)
        private set
    var inputScreenState by mutableStateOf(InputScreenState())
        private set
    var confirmScreenState by mutableStateOf<ConfirmScreenState?>(null)
        private set
    var successState by mutableStateOf(false)
        private set
    var networkError by mutableStateOf<String?>(null)
        private set
    var conspicuousError by mutableStateOf<ConspicuousError?>(null)
        private set

    // Skips the request while another one is running; failures go to networkError unless onError maps them.
    private fun <T> Flow<T>.catchAs(onError: ((Throwable) -> T)?): Flow<T> {
        // The check runs when the flow is built, not when it is collected; a blocked call gets an
        // empty flow, so its collect finishes at once without touching any state.
        if (isLoading) return emptyFlow()
        isLoading = true
        // onCompletion also runs when the flow fails or is cancelled, so isLoading is reset
        // however the request ends.
        return onCompletion { isLoading = false }
            .catch {
                logger.debug("failed to redeem gift card: ${it.message}", it)
                if (onError == null) {
                    // A throwable with no message still sets a non-null networkError, so the error
                    // is still signalled.
                    networkError = it.message ?: ""
                } else {
                    emit(onError(it))
                }
            }
            .flowOn(Dispatchers.IO)
    }

    /**
     * A signed-in user gives Valid with their name and token; no user gives Redeemed.
     */
    fun updateUserToken() {
        val user: User? = AppEnvironment.currentUser
        userTokenState =
            user?.let { UserTokenState.Valid(it.name, it.token) } ?: UserTokenState.Redeemed
    }

    fun discardConfirmState() {
        if (isLoading) return
        confirmScreenState = null
    }

    fun acknowledgedSuccess() {
        if (isLoading) return
        successState = false
    }

    fun clearConspicuousError() {
        conspicuousError = null
    }

    fun clearNetworkError() {
        networkError = null
    }

    fun consumeUserTokenState() {
        userTokenState = UserTokenState.Consumed
    }

    fun updateText(value: TextFieldValue) {
        inputScreenState = inputScreenState.copy(inputValue = value)
    }

    fun confirm() {
        viewModelScope.launch {
            // These locals are snapshots, so the null check and the smart cast to Valid still hold
            // inside collect even if the properties change while the request runs.
            val userTokenState = userTokenState
            val confirmScreenState = confirmScreenState
            if (confirmScreenState == null || userTokenState !is UserTokenState.Valid) return@launch
            repository.redeemCode(userTokenState.token, confirmScreenState.code)
                .catchAs(null)
                .collect {
                    when (it) {
                        RedeemResult.InvalidCode -> {
                            inputScreenState =
                                inputScreenState.copy(invalidCode = confirmScreenState.code)
                            // Dropping the confirm state returns to the input screen, where the
                            // field text still equals invalidCode, so isInvalid becomes true.
                            this@RedeemGiftCardViewModel.confirmScreenState = null
                        }

                        RedeemResult.AccountIncompatible ->
                            conspicuousError = ConspicuousError.RedeemAccountIncompatible

                        RedeemResult.Success -> {
                            successState = true
                            Report.REDEEM_CODE_SUCCESS.track()
                        }

                        // The confirm view is dropped and the token marked Expired;
                        // queryRedeemCode re-reads the user through updateUserToken before its
                        // next lookup.
                        RedeemResult.TokenExpired -> {
                            this@RedeemGiftCardViewModel.userTokenState = UserTokenState.Expired
                            this@RedeemGiftCardViewModel.confirmScreenState = null
                        }

                        is RedeemResult.Failure -> conspicuousError =
                            ConspicuousError.RedeemUnknownError
                    }
                }
        }
    }

    fun queryRedeemCode(redeemCode: String) {
        viewModelScope.launch {
            updateUserToken()
            val state = userTokenState
            // With no signed-in user, updateUserToken has just set Redeemed, so the lookup is
            // skipped.
            if (state !is UserTokenState.Valid) return@launch
            repository.queryRedeemCode(redeemCode)
                .catchAs(null)
                .collect { it: RedeemCodeInfo? ->
                    when (it) {
                        // Matched by equality against invalidRedeemCodeInfo; the typed code is
                        // recorded so the input screen flags it.
                        invalidRedeemCodeInfo -> inputScreenState =
                            inputScreenState.copy(invalidCode = redeemCode)

                        null -> {
                            conspicuousError = ConspicuousError.RedeemUnknownError
                        }

                        else ->
                            confirmScreenState = ConfirmScreenState(
                                it.code,
                                it.plan,
                                state.name
                            )
                    }
                }
        }
    }

    sealed class UserTokenState {
        object Redeemed : UserTokenState()

        object InvalidCode : UserTokenState()

        object Consumed : UserTokenState()

        object Expired : UserTokenState()

        data class Valid(val name: String, val token: String) : UserTokenState()
    }

    data class InputScreenState(
        val invalidCode: String? = null,
        val inputValue: TextFieldValue = TextFieldValue(),
    ) {
        /**
         * Example: invalidCode "ABC" with text "ABC" gives isInvalid true and showError false;
         * text "ABCD" gives isInvalid false and showError true; empty text gives false for both.
         */
        val isInvalid get() = inputValue.text.isNotEmpty() && inputValue.text == invalidCode
        val showError get() = inputValue.text.isNotEmpty() && !isInvalid
    }

    data class ConfirmScreenState(
        val code: String,
        val plan: String,
        val account: String,
    )

    enum class ConspicuousError {
        RedeemAccountIncompatible, RedeemUnknownError,
    }
}
