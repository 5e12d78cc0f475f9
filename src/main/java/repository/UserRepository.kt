package repository

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import model.LicenseWrapper
import model.User
import net.fenbevo.bagel.network.model.SessionUserProfileResponse
import network.CloudApi

/** When a refresh of the user may be skipped. */
enum class RestoreMode { AfterCall, Always }

typealias UserRefreshType = RestoreMode

/**
 * The signed-in user and the session token of the cloud drive, kept in the shared preferences
 * "bagel_user" so that a session outlives the process.
 */
class UserRepository(context: Context) {
    private val prefs = context.getSharedPreferences("bagel_user", Context.MODE_PRIVATE)

    private val _session = MutableStateFlow(prefs.getString(TOKEN, null))
    /** The session token, null when no one is signed in. */
    val session: StateFlow<String?> = _session.asStateFlow()

    private val _currentUser = MutableStateFlow(readUser())
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()
    val userState: StateFlow<User?> get() = currentUser

    val isLogged = currentUser.map { it != null }

    /** The drive server, as this user. */
    val api = CloudApi { session.value }

    private fun readUser(): User? {
        val id = prefs.getString(ID, null) ?: return null
        if (prefs.getString(TOKEN, null) == null) return null
        return User(id, prefs.getString(NAME, "") ?: "", prefs.getString(EMAIL, null), prefs.getString(AVATAR, null), prefs.getBoolean(PREMIUM, false))
    }

    private fun store(token: String, user: User) {
        prefs.edit().putString(TOKEN, token).putString(ID, user.fenbevoId).putString(NAME, user.name)
            .putString(EMAIL, user.email).putString(AVATAR, user.avatar).putBoolean(PREMIUM, user.premium).apply()
        _session.value = token
        _currentUser.value = user
    }

    /** Keeps the session that the sign-in page handed over. */
    fun signIn(token: String, fenbevoId: String, name: String, email: String?) = store(token, User(fenbevoId, name, email))

    fun isPremium() = currentUser.value?.premium == true

    /** Reads the user's profile and plan again from the server; a refused session signs the user out. */
    suspend fun restore(mode: RestoreMode = RestoreMode.AfterCall): User? {
        val token = session.value ?: return null
        if (mode == RestoreMode.AfterCall && currentUser.value == null) return null
        val response = try {
            api.get("/drive/v1/session/user", SessionUserProfileResponse.serializer())
        } catch (e: network.ApiException) {
            if (e.status == 401) clearUserSession()
            return currentUser.value
        }
        val profile = response.profile ?: return currentUser.value
        val user = User(
            profile.user, profile.fullName ?: listOfNotNull(profile.firstName, profile.lastName).joinToString(" "),
            profile.primaryEmail, profile.avatarUrl,
            api.get("/drive/v1/license", LicenseWrapper.serializer()).xai.any { it.isActive(System.currentTimeMillis()) },
        )
        store(token, user)
        return user
    }

    suspend fun refreshUser(type: UserRefreshType) = restore(type)

    suspend fun clearUserSession() {
        prefs.edit().clear().apply()
        _session.value = null
        _currentUser.value = null
    }

    private companion object {
        const val TOKEN = "token"
        const val ID = "id"
        const val NAME = "name"
        const val EMAIL = "email"
        const val AVATAR = "avatar"
        const val PREMIUM = "premium"
    }
}
