package account

import app.purchase.UserRepository
import app.service.AppEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent

/** The signed-in account and its subscription, as app.purchase.UserRepository keeps them. */
object AccountState {
    private fun subStatus() = runBlocking {
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).getSubStatus().first()
    }

    fun isSignedIn() = AppEnvironment.currentUser != null

    /** A subscription was bought for the account (it may have run out). */
    fun hasSubscription() = isSignedIn() && (subStatus()?.expireTime ?: 0L) > 0L

    fun isSubscriptionExpired() = (subStatus()?.expireTime ?: 0L) < System.currentTimeMillis()

    /** The account is of the China region (its orders are paid in yuan). */
    fun isDomesticAccount() = AppEnvironment.currentUser?.isCn == true
}
