package credential

import repository.UserRepository

/** The signed-in account's credentials, as the purchase and gift card screens hand them to the server. */
class AiQuota(private val users: UserRepository) {
    class UserInfo(val email: String, val token: String)

    /** Empty fields when no one is signed in. */
    suspend fun loadUserInfo() = UserInfo(users.currentUser.value?.email.orEmpty(), users.session.value.orEmpty())
}
