/*
 * Exposes user, device and subscription status from UserRepository and offers sign-out. When the
 * view model is created, it starts a UserManager refresh in viewModelScope, but only if the
 * network is available.
 */
package net.fenbevo.donut.user.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.AppContext as AppContextHolder
import network.NetworkUtils
import app.purchase.UserRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.common.Loggable
import account.UserManager

internal class UserViewModel(private val repo: UserRepository) : ViewModel(), Loggable {
    init {
        if (NetworkUtils.isAvailable(AppContextHolder.get())) {
            checkIn()
        }
    }

    private fun checkIn(): Job =
        viewModelScope.launch {
            // Refresh failures are only logged, so a failed check-in never fails the coroutine.
            runCatching { UserManager.refresh() }
                .onFailure {
                    logger.d(it.message, it)
                }
        }

    /**
     * Each read calls the repository again; nothing is cached here.
     */
    val deviceStatus get() = repo.deviceStatus()
    val subStatus get() = repo.subStatus()
    val user get() = repo.user()

    fun signOut() = viewModelScope.launch {
        repo.signOut()
    }
}
