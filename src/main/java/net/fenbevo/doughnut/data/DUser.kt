package net.fenbevo.doughnut.data

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.Loggable
import app.di2.ServiceLocator
import app.purchase.UserRepository
import app.service.AppEnvironment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.user.domain.SubStatus
import net.fenbevo.donut.user.domain.User

/**
 * The user as the older version's screens (settings.Settings, purchase.ThankyouActivity) read it:
 * the account that the program's account store keeps, with its subscription. A change made here is
 * announced by the local broadcasts those screens listen for ("Intent.UserInfoUpdate",
 * "Intent.LicenseInfoUpdate").
 */
class DUser private constructor(private val user: User?, private val status: SubStatus?) {
    val name: String get() = user?.name ?: ""
    val email: String get() = user?.email ?: ""
    val isLoggedIn: Boolean get() = user != null
    val isSubscribed: Boolean get() = isLoggedIn && status?.isValid == true

    /** When the subscription ends, in epoch milliseconds; 0 while none is known. */
    val expireTime: Long get() = status?.expireTime ?: 0L

    /** Asks the server for the account's purchases again (a restore), then announces the result. */
    fun refresh(context: Context) {
        MainScope().launch {
            try {
                repository.restore(AppEnvironment.getDeviceId())
            } catch (e: Exception) {
                Loggable.getLogger2("DUser").warn("Failed to refresh the user.", e)
            }
            announce(context)
        }
    }

    companion object {
        private val repository get() = ServiceLocator.resolve(UserRepository::class.java, null, null)

        /** The user and subscription that the account store holds now. */
        fun current(): DUser = runBlocking { DUser(repository.getUserFlow().first(), repository.getSubStatus().first()) }

        /** Signs the user out, then announces it. */
        fun signOut(context: Context) {
            MainScope().launch {
                repository.signOut()
                announce(context)
            }
        }

        private fun announce(context: Context) = LocalBroadcastManager.getInstance(context).run {
            sendBroadcast(Intent("Intent.UserInfoUpdate"))
            sendBroadcast(Intent("Intent.LicenseInfoUpdate"))
        }
    }
}
