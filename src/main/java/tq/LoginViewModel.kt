package tq

import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import d8.LoginProviders
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import logging.Loggable
import net.fenbevo.bagel.network.model.LoginByFenbevoToken200Response
import net.fenbevo.bagel.network.model.LoginByFenbevoTokenRequest
import net.fenbevo.donut.user.ui.SignSuccessPayload
import repository.RestoreMode
import repository.UserRepository
import tm.LoginType

/** A failed load of the sign-in page. */
class WebError(val description: String, val errorCode: Int)

/** Tokens handed over one at a time. */
class TokenInbox(private val onToken: suspend (String) -> Unit, scope: kotlinx.coroutines.CoroutineScope) {
    private val tokens = Channel<String>(Channel.UNLIMITED)

    init {
        scope.launch { tokens.receiveAsFlow().collect { onToken(it) } }
    }

    fun submit(token: String) {
        tokens.trySend(token)
    }
}

/**
 * The web sign-in: the page's own success, and the outside services (one-click phone, WeChat,
 * Google), whose tokens the server exchanges for a session.
 */
class LoginViewModel(private val users: UserRepository) : ViewModel(), Loggable {
    val loading = mutableStateOf(true)
    val error = mutableStateOf<Throwable?>(null)
    val webError = mutableStateOf<WebError?>(null)

    /** The activity that hosts the sign-in, while it is shown; the services start from it. */
    var host: Activity? = null

    /** Tokens from an outside service, exchanged for a session in order. */
    val tokenLogin = TokenInbox(::exchange, viewModelScope)

    private suspend fun exchange(token: String) {
        loading.value = true
        try {
            val session = users.api.post(
                "/drive/v1/session/token", LoginByFenbevoTokenRequest(token), LoginByFenbevoTokenRequest.serializer(),
                LoginByFenbevoToken200Response.serializer(),
            ).token ?: throw IllegalStateException("The server gave no session for the token")
            users.signIn(session, "", "", null)
            users.restore(RestoreMode.Always)
        } catch (e: Exception) {
            error.value = e
        } finally {
            loading.value = false
        }
    }

    suspend fun signInWithOneLogin(token: String) = exchange(token)

    private fun start(type: LoginType) {
        val activity = host ?: return
        LoginProviders.get(type, activity)?.login(activity) ?: logw("no $type sign-in registered")
    }

    suspend fun signInWithWeixin() = start(LoginType.WeChat)

    suspend fun signInWithGoogle() = start(LoginType.Google)

    /** The page signed the user in: the session is kept and the profile read. */
    suspend fun onSignInSuccess(payload: SignSuccessPayload) {
        users.signIn(payload.token, payload.user, payload.fullname ?: "", payload.primary_email)
        runCatching { users.restore(RestoreMode.Always) }.onFailure { error.value = it }
    }
}
