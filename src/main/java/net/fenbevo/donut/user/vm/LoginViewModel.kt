/*
 * Holds login-screen state as Compose snapshot properties, which coroutines in viewModelScope
 * update and the UI reads. Creating the view model starts a check-in when the stored sign-in
 * status already reports signed in. activate fetches the user for the check-in team and sets
 * isFetched whether or not that fetch succeeds. Both sign-in paths set isFetching, then either set
 * isSignedIn or store the error, clear both flags and report it. The web-load methods reset and
 * record failures of the main content page.
 */
package net.fenbevo.donut.user.vm

import android.webkit.WebResourceError
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.purchase.UserRepository as LoginRepository
import kotlinx.coroutines.launch
import app.base.AppContext as AppContextHolder
import app.service.AppEnvironment
import auth.SignInStatus
import checkin.CheckInService
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable
import net.fenbevo.donut.firefly_api.repo.TeamRepository
import net.fenbevo.donut.user.ui.SignSuccessPayload
import net.fenbevo.donut.user.ui.toRequest
import session.Session
import errors.WebLoadException
import net.fenbevo.donut.common.utils.ErrorScope

class LoginViewModel(
    private val repo: LoginRepository,
    private val teamRepo: TeamRepository,
    private val session: Session,
) : ViewModel(), Loggable {

    /**
     * Set back to false only in the sign-in catch blocks; a successful sign-in leaves it true and
     * sets isSignedIn instead.
     */
    var isFetching: Boolean by mutableStateOf(false)
        private set

    var isFetched: Boolean by mutableStateOf(false)
        private set

    var isSignedIn: Boolean by mutableStateOf(false)
        private set

    var error: Throwable? by mutableStateOf(null)
        private set

    var mainContentError: WebResourceError? by mutableStateOf<WebResourceError?>(null)
        private set

    /**
     * Unlike the other properties its setter is public, and nothing in this class sets it to
     * false.
     */
    var isContentLoading: Boolean by mutableStateOf(true)

    /**
     * The check-in runs as its own coroutine, so construction does not wait for it, and its
     * failures are only logged at debug level.
     */
    init {
        val context = AppContextHolder.get()

        if (SignInStatus.isSignedIn(context)) {
            checkIn()
        }
    }

    val thirdPartyToken = MutableLiveData<String>()

    fun activate() = viewModelScope.launch {
        try {
            repo.fetchUser(CheckInService.teamId())
        } catch (e: Throwable) {
            logError(e)
        }
        // Placed after the try block, so a failed fetch still marks the data as fetched.
        isFetched = true
    }

    fun loginByOneLoginToken(token: String) {
        logger.info("Start login by one login...")
        viewModelScope.launch {
            isFetching = true
            try {
                repo.loginByOneLogin(token)
                isSignedIn = true
            } catch (e: Throwable) {
                error = e
                isFetched = false
                isFetching = false
                ErrorReporter.report(
                    e,
                    "Something wrong when sign in by one login"
                )
            }
        }
    }

    fun onSignIn(payload: SignSuccessPayload) {
        viewModelScope.launch {
            isFetching = true
            try {
                // The token is stored in the session before repo.signIn runs, and the catch block
                // leaves it there.
                session.saveToken(payload.token)
                repo.signIn(payload.toRequest(AppEnvironment.getDeviceId()))
                isSignedIn = true
            } catch (e: Throwable) {
                error = e
                isFetched = false
                isFetching = false
                ErrorReporter.report(e, "Something wrong when sign in") {
                    // Attaches the payload's string form to the report under the key "payload".
                    logPayload(it, payload)
                }
            }
        }
    }

    private fun checkIn() = viewModelScope.launch {
        try {
            CheckInService.checkIn()
        } catch (e: Throwable) {
            logError(e)
        }
    }

    private fun logPayload(scope: ErrorScope, payload: SignSuccessPayload) {
        scope.set("payload", "$payload")
    }

    private fun logError(e: Throwable) {
        logger.debug(e.message, e)
    }

    // Main content web load
    fun resetMainUrlWebLoad() {
        mainContentError = null
        isContentLoading = true
    }

    fun updateMainUrlWebLoadError(error: WebResourceError) {
        mainContentError = error
        // error receives a new WebLoadException, while the WebResourceError itself is kept only in
        // mainContentError.
        this.error = WebLoadException()
    }
}
