package credential

import repository.UserRepository
import xp.HuaweiIap
import xp.PromotionProduct

/** The signed-in account's credentials, as the purchase and gift card screens hand them to the server. */
class AiQuota(private val users: UserRepository) {
    class UserInfo(val email: String, val token: String)

    class Credentials(val account: String)

    /** The account purchases go to: the signed-in user's id, empty when no one is signed in. */
    fun current() = Credentials(users.currentUser.value?.fenbevoId.orEmpty())

    /** The promotion offered to [account] on Huawei's store. */
    suspend fun loadPromotionProduct(account: String): PromotionProduct = HuaweiIap.promotion(account)

    /** Empty fields when no one is signed in. */
    suspend fun loadUserInfo() = UserInfo(users.currentUser.value?.email.orEmpty(), users.session.value.orEmpty())
}
