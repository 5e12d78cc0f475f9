/*
 * Runs account actions against UserRepository and publishes their results as LiveData for the UI.
 * Each action launches a coroutine in viewModelScope, so the work stops when the ViewModel is
 * cleared. Creating the ViewModel starts a check-in with the device id straight away. In the
 * binding flow, checkBenqStatus either turns on progress or runs activate, bindBenq turns progress
 * off and posts the repository's state, and restart turns progress off and then activates. The
 * user, device and subscription streams are converted from repository flows each time they are
 * read.
 */
package purchase

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.common.Loggable
import app.purchase.UserRepository
import app.service.AppEnvironment
import net.fenbevo.donut.user.domain.BindBenqStatus as SignInState
import java.nio.charset.Charset
import java.security.MessageDigest
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.fenbevo.donut.user.domain.DeviceStatus
import net.fenbevo.donut.user.domain.SubStatus
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.network.SignUpBody

class UserViewModel(private val repo: UserRepository) : ViewModel(), Loggable {
    @JvmField val error = MutableLiveData<Throwable>()
    @JvmField val loading = MutableLiveData(false)
    @JvmField val restoring = MutableLiveData<Boolean>()
    @JvmField val benqBound = MutableLiveData<Boolean>()
    @JvmField val signUpBody = MutableLiveData<SignUpBody>()
    @JvmField val inProgress = MutableLiveData<Boolean>()
    @JvmField val signInState = MutableLiveData<SignInState>()

    init {
        // Because checkIn runs here, every new instance checks in before any UI action.
        checkIn()
    }

    private fun logError(throwable: Throwable) {
        logger.error(throwable.message, throwable)
    }

    private fun startProgress() {
        inProgress.value = true
    }

    private fun stopProgress() {
        inProgress.value = false
    }

    /**
     * Failures are only logged; nothing is posted to error, loading or inProgress.
     */
    private fun checkIn(): Job = viewModelScope.launch {
        try {
            repo.checkIn(AppEnvironment.getDeviceId())
        } catch (e: Throwable) {
            logError(e)
        }
    }

    /**
     * Each read calls asLiveData again, so each read returns a separate LiveData.
     */
    val user: LiveData<User>
        get() = repo.getUserFlow().asLiveData() as LiveData<User>

    fun getInProgress(): LiveData<Boolean> {
        return inProgress
    }

    fun getRestoring(): LiveData<Boolean> {
        return restoring
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun getBenqBound(): LiveData<Boolean> {
        return benqBound
    }

    fun restore(): Job = viewModelScope.launch {
        // restoring goes false before the call and true after it, whether the call succeeds or
        // throws, so observers see that the call finished, not that it succeeded.
        restoring.value = false
        try {
            repo.restore(AppEnvironment.getDeviceId())
        } catch (e: Throwable) {
            logError(e)
        }
        restoring.value = true
    }

    fun signIn(user: String, pwd: String): Job = viewModelScope.launch {
        loading.value = true
        try {
            // The password is sent as a Base64-encoded MD5 digest.
            repo.signIn(user, String(Base64.encode(MessageDigest.getInstance("MD5").digest(pwd.toByteArray()), Base64.DEFAULT), Charset.defaultCharset()))
            // This runs only if signIn returns without throwing, and loading stays true in that
            // case.
            benqBound.value = true
        } catch (ex: Throwable) {
            error.value = ex
            restoring.value = false
            loading.value = false
            logError(ex)
        }
    }

    fun signOut(): Job = viewModelScope.launch {
        repo.signOut()
    }

    fun signUp(body: SignUpBody): Job = viewModelScope.launch {
        loading.value = true
        try {
            repo.signUp(body)
            // The same body is posted only on success; loading is reset only on failure.
            signUpBody.value = body
        } catch (ex: Throwable) {
            loading.value = false
            error.value = ex
            logError(ex)
        }
    }

    fun activate(): Job = viewModelScope.launch {
        try {
            // The check-in follows activation in the same try, so a throwing activate skips it.
            repo.activate()
            repo.checkIn(AppEnvironment.getDeviceId())
        } catch (ex: Throwable) {
            logError(ex)
        }
        // These flags are set after the try either way.
        restoring.value = true
        loading.value = false
    }

    fun bindBenq(): Job = viewModelScope.launch {
        logger.info("Start binding benq...")
        // Progress is cleared before the suspending call, and an exception from bindBenq is not
        // caught here.
        stopProgress()
        signInState.value = repo.bindBenq()
    }

    fun restart() {
        stopProgress()
        activate()
    }

    fun checkBenqStatus(): Job = viewModelScope.launch {
        logger.info("Start checking benq status...")
        // A false result starts activate as a separate coroutine, which is not awaited.
        if (repo.checkBenqStatus()) {
            startProgress()
        } else {
            activate()
        }
    }

    fun getSignInState(): LiveData<SignInState> {
        return signInState
    }

    val deviceStatus: LiveData<DeviceStatus>
        get() = repo.getDeviceStatus().asLiveData() as LiveData<DeviceStatus>

    fun getError(): LiveData<Throwable> {
        return error
    }

    fun getSignUpBody(): LiveData<SignUpBody> {
        return signUpBody
    }

    /** The property form of getSubStatus() that the document list reads. */
    val subStatus: LiveData<SubStatus> @JvmName("subStatusProperty") get() = getSubStatus()

    /**
     * Like user and deviceStatus, every call wraps the flow in a new LiveData.
     */
    fun getSubStatus(): LiveData<SubStatus> {
        return repo.getSubStatus().asLiveData() as LiveData<SubStatus>
    }
}
