/*
 * Holds the settings screen's state: which sub-panel is open, and Boolean or name flows derived
 * from the repository's user, subscription and device status. The open panel lives in a Compose
 * mutable state, so reading subScreen during composition makes the UI follow its changes. A
 * check-in is launched as soon as the view model is created. restore marks the loading LiveData as
 * started, refreshes the repository for this device's id, then marks it stopped.
 */
package net.fenbevo.donut.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkin.CheckInService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import livedata.LoadingLiveData
import loading.LoadingState
import app.common.Loggable
import repository.SettingsRepository

class SettingsViewModel(private val repository: SettingsRepository) : ViewModel(),
    Loggable {
    private val _isFetched = LoadingLiveData()

    /**
     * Only the private setter of subScreen writes this state, so panels change only through the
     * show and hide methods.
     */
    private val subScreenState = mutableStateOf(SettingsSubScreen.NONE)
    var subScreen: SettingsSubScreen
        get() = subScreenState.value
        private set(value) {
            subScreenState.value = value
        }

    /**
     * A null user maps to an empty name rather than ending the flow.
     */
    val userName: Flow<String>
        get() = repository.user().map { it?.name ?: "" }

    init {
        checkIn()
    }

    fun hideSubPanel() {
        subScreen = SettingsSubScreen.NONE
    }

    fun showDarkMode() {
        subScreen = SettingsSubScreen.DARK_MODE
    }

    fun showSubPanel(screen: SettingsSubScreen) {
        subScreen = screen
    }

    // Activated only when signed in, the subscription is valid and this device is in use.
    fun isActivated(): Flow<Boolean> =
        combine(isSignIn(), isSubValid(), isUsing()) { signedIn, subValid, using ->
            signedIn && subValid && using
        }

    fun isFetched(): LiveData<Boolean> = _isFetched as LiveData<Boolean>

    fun signOut() =
        viewModelScope.launch {
            repository.signOut()
        }

    fun restore() =
        viewModelScope.launch {
            logger.info("Start restoring.")
            LoadingState.start(_isFetched)
            // Any failure from the device id lookup or the refresh is caught and logged, so the
            // loading state is still stopped afterwards.
            try {
                val deviceId = CheckInService.deviceId()
                repository.refresh(deviceId)
            } catch (t: Throwable) {
                logger.d(t.message, t)
            }
            LoadingState.stop(_isFetched)
        }

    fun checkIn() =
        viewModelScope.launch {
            // A failed check-in is only logged, and no retry is made.
            try {
                CheckInService.checkIn()
            } catch (t: Throwable) {
                logger.d("Failed to check in in setting.", t)
            }
        }

    fun isSignIn() = repository.user().map { it != null }

    /**
     * A missing subscription status counts as invalid, and isUsing treats a missing device status
     * the same way, so isActivated then emits false.
     */
    fun isSubValid() =
        repository.subStatus().map { it?.isValid ?: false }

    private fun isUsing() = repository.deviceStatus().map { it?.isUsing ?: false }
}
