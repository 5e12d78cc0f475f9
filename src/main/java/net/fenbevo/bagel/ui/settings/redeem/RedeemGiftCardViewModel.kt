/*
 * Holds the Compose state of the gift card redeem flow and the actions that change it. Text input,
 * the confirm dialog, the success flag and the errors are snapshot state that the UI reads
 * directly. isLoading is a shared busy flag: catchAs, acknowledgedSuccess and discardConfirmState
 * check it, so a second operation is skipped while one is running. queryRedeemCode and confirm
 * launch their work in screenModelScope, and updateUserToken fills userTokenState from the stored
 * credentials.
 */
package net.fenbevo.bagel.ui.settings.redeem

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import credential.AiQuota
import data.Repository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import preference.PreferenceDataSource
import repository.TeamRepository
import repository.UserRefreshType
import repository.UserRepository
import state.ErrorState
import state.InputState
import state.ScreenState
import state.TokenState
import state.UserTokenState
import state.ValidToken

/**
 * Screen model for the gift card redeem screen
 */
class RedeemGiftCardViewModel(
    private val preferenceDataSource: PreferenceDataSource,
    private val credentialStore: AiQuota,
    var repository: Repository,
    private val userRepo: UserRepository,
    private val teamRepo: TeamRepository
) : ScreenModel {

    var isLoading by mutableStateOf(false)
    var userTokenState by mutableStateOf<UserTokenState>(TokenState.Initial)
    var inputScreenState by mutableStateOf(
        InputState(
            TextFieldValue(""),
            null
        )
    )
    var confirmScreenState by mutableStateOf<ScreenState?>(null)
    var successState by mutableStateOf(false)
    var networkError by mutableStateOf<String?>(null)
    var conspicuousError by mutableStateOf<ErrorState?>(null)


    /// ui logic

    fun updateText(value: TextFieldValue) {
        // copy replaces only the text and keeps InputState's other field as it was.
        this.inputScreenState = this.inputScreenState.copy(text = value)
    }

    fun clearNetworkError() {
        this.networkError = null
    }

    fun consumeUserTokenState() {
        this.userTokenState = TokenState.Consumed
    }

    fun discardConfirmState() {
        // The confirm dialog cannot be dismissed while a request is in flight.
        if (isLoading) return
        this.confirmScreenState = null
    }

    /**
     * Sets isLoading when the flow is built, not when it is collected, and returns an empty flow
     * if another operation already holds the flag. onCompletion clears the flag when collection
     * ends for any reason, and catch turns an upstream error into one emitted fallback value.
     */
    fun <T> Flow<T>.catchAs(fallbackValue: (Throwable) -> T): Flow<T> {
        if (isLoading) return emptyFlow()
        else isLoading = true
        return onCompletion { isLoading = false }
            .catch { emit(fallbackValue(it)) }
            .flowOn(Dispatchers.Main)
    }

    override fun onDispose() {}

    fun queryRedeemCode(redeemCode: String) {
        screenModelScope.launch { queryCode(redeemCode) }
    }

    fun confirm() {
        screenModelScope.launch { confirmRedeem() }
    }

    suspend fun acknowledgedSuccess() {
        if (isLoading) return
        isLoading = true
        try {
            runCatching {
                // The user is refreshed first so the user id read next is current; with no user or
                // no id, the team refresh is skipped.
                userRepo.refreshUser(UserRefreshType.AfterCall)
                userRepo.userState.value?.userId?.let { it ->
                    teamRepo.refreshTeams(it)
                }
            }.onFailure {
                // Other failures are swallowed, but cancellation is rethrown so the calling
                // coroutine still stops.
                if (it is CancellationException) throw it
            }
        } finally {
            // Once a refresh has started, this runs whether it succeeded, failed or was cancelled,
            // so the success state is dismissed in every case.
            isLoading = false
            successState = false
        }
    }

    // ui data logic
    suspend fun updateUserToken() {
        val info = credentialStore.loadUserInfo()
        val email = info.email
        val token = info.token
        // Both fields must be non-empty: a stored email with an empty token gives Empty, not
        // ValidToken.
        this.userTokenState = if (email.isNotEmpty() && token.isNotEmpty())
            ValidToken(email, token)
        else TokenState.Empty
    }

    fun clearConspicuousError() {
        this.conspicuousError = null
    }
}
