/*
 * Keeps one signed-in account against two regional servers, cn and en, picking between them with
 * isCn, and mirrors the account, its device status and its subscription status into the dao.
 * Password, token and one-click sign-ins store the user both in memory and in the dao, and restore
 * then activates the device and fetches both statuses. The dao flows push each emitted row back
 * into the in-memory user and the AppEnvironment flags. getDeviceStatus sets expired, which
 * checkIn reads on its next run. Server codes become typed exceptions, and RestClientError becomes
 * NetworkException.
 */
package app.purchase

import app.database.UserDao
import app.common.Loggable
import app.errors.ActivateDeviceException
import app.errors.BindLicenseException
import app.errors.InvalidDataException
import app.errors.NetworkException
import app.errors.UnexpectedException
import app.errors.UsedEmailException
import app.errors.WrongCredentialsException
import app.service.AppEnvironment
import app.user.toDeviceStatus
import app.user.toSubStatus
import app.user.toUser
import net.fenbevo.donut.user.domain.BindBenqStatus as SignInState
import app.network.RestClientError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import net.fenbevo.donut.user.domain.DeviceStatus
import net.fenbevo.donut.user.domain.SubStatus
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.network.NetworkUser
import net.fenbevo.donut.user.network.SignUpBody
import net.fenbevo.donut.user.ui.SignInRequest
import net.fenbevo.donut.firefly.repo.SessionRepository
import org.koin.java.KoinJavaComponent
import java.net.URLEncoder
import user.mapping.UserApi
import user.mapping.toDeviceStatus
import user.mapping.toSubStatus
import user.mapping.toUser

/**
 * cn and en are the two regional clients; initialCn is the region that isCn returns to after
 * sign-out or a failed password sign-in.
 */
class UserRepository(
    private val dao: UserDao,
    private val cn: UserApi,
    private val en: UserApi,
    private val initialCn: Boolean
) {
    /**
     * Null means signed out: activate, the fetches and bindBenq then skip their server calls.
     */
    private var user: User? = null
    /**
     * Written only while getDeviceStatus's flow is collected, so checkIn clears stored status only
     * after that flow has emitted an expired status.
     */
    private var expired = false

    /**
     * Most calls first copy the stored user's region into this, so getApi reaches the server that
     * issued the token.
     */
    var isCn = initialCn
        private set

    private fun logUnexpectedCode(code: Int) {
        Loggable.getLogger2("UserRepo").warn("Unexpected code: $code")
    }

    private fun saveUser(user: User?) {
        AppEnvironment.currentUser = user
        this.user = user
    }

    private suspend fun clearStatus() {
        dao.deleteDeviceStatus()
        dao.deleteSubStatus()
    }

    private suspend fun fetchDeviceStatus(deviceId: String) {
        val user = user ?: return
        isCn = user.isCn
        val deviceStatus = getApi().getDevicesStatus(user.token)
        // A non-200 reply is ignored and the previously stored device status stays.
        if (deviceStatus.code == 200) {
            dao.insertDeviceStatus(deviceStatus.toDeviceStatus(deviceId))
        }
    }

    private suspend fun fetchSubStatus() {
        val user = user ?: return
        isCn = user.isCn
        val subStatus = getApi().getSubStatus(user.token)
        when (subStatus.code) {
            200 -> dao.insertSubStatus(subStatus.toSubStatus())
            // A rejected token signs the user out completely, including the dao rows and the cloud
            // drive's session.
            401 -> signOut()
            else -> logUnexpectedCode(subStatus.code)
        }
    }

    private fun getApi(): UserApi {
        return if (isCn) cn else en
    }

    /**
     * Returns false after logging, so checkBenqStatus can return the call itself as its result.
     */
    private fun logBenqFailure(message: String) = false
        .also {
            Loggable.getLogger2("UR").error("Check BenQ status failed. $message")
        }

    suspend fun restore(deviceId: String) {
        // activate throws on a non-200 reply, so checkIn runs only for an activated device.
        activate()
        checkIn(deviceId)
    }

    suspend fun signIn(account: String, password: String): Unit = withContext(Dispatchers.IO) {
        try {
            var userResp = getApi().login(account, password)
            // Account not found: try the other region's server
            if (userResp.code == 404) {
                // The other region is tried once: with initialCn true and 404 from cn, en is
                // asked; a 200 leaves isCn flipped, so the saved user records en.
                isCn = !isCn
                userResp = getApi().login(account, password)
            }
            when (userResp.code) {
                200 -> {
                    // The domain form is kept in memory and the converted response is stored in
                    // the dao.
                    saveUser(userResp.toUser(isCn).toUser())
                    dao.insertUser(userResp.toUser(isCn))
                }
                404 -> {
                    // Both regions answered 404, so the region is reset before the error is
                    // reported.
                    isCn = initialCn
                    throw WrongCredentialsException()
                }
                else -> {
                    logUnexpectedCode(userResp.code)
                    isCn = initialCn
                    throw UnexpectedException()
                }
            }
        } catch (e: RestClientError) {
            // A network failure resets the region even when it was flipped for the retry.
            isCn = initialCn
            throw NetworkException()
        }
    }

    /** Keeps the account that the web sign-in page signed in: the server names the token's account. */
    suspend fun signIn(request: SignInRequest): Unit = withContext(Dispatchers.IO) {
        keepSignedIn { getApi().getTokenUser(request.token) }
    }

    /** Signs in with the token of a one-click (phone number) login. */
    suspend fun loginByOneLogin(token: String): Unit = withContext(Dispatchers.IO) {
        keepSignedIn { getApi().loginByOneLogin(token) }
    }

    /** After a sign-in: this device is activated for the account and its status fetched (teams are the cloud drive's). */
    suspend fun fetchUser(teamId: String?) = restore(AppEnvironment.getDeviceId())

    /**
     * Unlike the password sign-in, there is no region retry here, and 401 also counts as wrong
     * credentials.
     */
    private suspend fun keepSignedIn(call: suspend () -> NetworkUser) {
        try {
            val userResp = call()
            when (userResp.code) {
                200 -> {
                    saveUser(userResp.toUser(isCn).toUser())
                    dao.insertUser(userResp.toUser(isCn))
                }
                401, 404 -> throw WrongCredentialsException()
                else -> {
                    logUnexpectedCode(userResp.code)
                    throw UnexpectedException()
                }
            }
        } catch (e: RestClientError) {
            throw NetworkException()
        }
    }

    suspend fun signOut() = withContext(Dispatchers.IO) {
        // Only a stored user has rows and a server token to remove; without one, just the reset
        // below runs.
        user?.let { user ->
            isCn = user.isCn
            try {
                dao.deleteUser()
                clearStatus()
                // The name is URL-encoded before it is sent with the token.
                val username = URLEncoder.encode(user.name, "utf8")
                getApi().deleteToken(username, user.token)
            } catch (e: Exception) {
                // Local sign-out proceeds even if cleanup fails
            }
        }
        // These resets run even when the cleanup above threw, because its exceptions are
        // swallowed.
        isCn = initialCn
        saveUser(null)
        // The cloud drive's session was this user's: the next user exchanges a session of their own.
        KoinJavaComponent.get<SessionRepository>(SessionRepository::class.java).clearToken()
    }

    suspend fun signUp(body: SignUpBody) = withContext(Dispatchers.IO) {
        try {
            val resp = getApi().run {
                // The endpoint is chosen by initialCn, but the server by the current isCn.
                if (initialCn) signUp(body) else register(body)
            }
            when (resp.code) {
                200 -> {
                }
                403 -> throw UsedEmailException()
                404 -> throw InvalidDataException()
                else -> throw UnexpectedException()
            }
        } catch (e: RestClientError) {
            throw NetworkException()
        }
    }

    suspend fun activate() = withContext(Dispatchers.IO) {
        // Without a user nothing is activated and null is returned.
        val user = user ?: return@withContext null
        isCn = user.isCn
        try {
            val activateResp = getApi().activate(user.token)
            if (activateResp.code != 200) {
                throw ActivateDeviceException()
            }
        } catch (e: RestClientError) {
            throw NetworkException()
        }
    }

    suspend fun bindBenq(): SignInState = withContext(Dispatchers.IO) {
        try {
            // Failures come back inside the state rather than as thrown exceptions; having no user
            // is reported as code 1001.
            user?.let {
                val resp = getApi().bindBenq(it.token)
                if (resp.code == 200) SignInState(null) else SignInState(BindLicenseException(resp.code))
            } ?: SignInState(BindLicenseException(1001))
        } catch (e: RestClientError) {
            SignInState(NetworkException())
        }
    }

    suspend fun checkBenqStatus(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Not signed in counts as a failed check.
            val user = user ?: return@withContext logBenqFailure("Bad user info.")
            getApi().run {
                val benqResp = fetchBenqStatus(user.token)
                if (benqResp.code != 200) logBenqFailure("Code: ${benqResp.code}.")
                else true
            }
        } catch (e: RestClientError) {
            logBenqFailure("Network Error.")
        }
    }

    suspend fun checkIn(deviceId: String) = withContext(Dispatchers.IO) {
        // Stale status is removed before refetching. If fetchSubStatus signs out on 401, user is
        // then null, so fetchDeviceStatus returns without a call.
        if (expired) clearStatus()
        try {
            fetchSubStatus()
        } catch (e: RestClientError) {
            throw NetworkException()
        }
        try {
            fetchDeviceStatus(deviceId)
        } catch (e: RestClientError) {
            throw NetworkException()
        }
    }

    fun getDeviceStatus(): Flow<DeviceStatus?> {
        return dao.getDeviceStatus().map {
            // Each emission sets the global trial flag and expired; a missing row sets both to
            // false.
            it?.toDeviceStatus().also {
                AppEnvironment.trialActive = (it?.isUsing() ?: false)
                expired = (it?.isExpired() ?: false)
            }
        }
    }

    fun getSubStatus(): Flow<SubStatus?> {
        return dao.getSubStatus().map {
            it?.toSubStatus().also {
                AppEnvironment.licenseValid = (it?.isValid ?: false)
            }
        }
    }

    fun getUserFlow(): Flow<User?> {
        return dao.getUser().map {
            // Each emission replaces the in-memory user, so a deleted user row also clears
            // AppEnvironment.currentUser.
            saveUser(it?.toUser())
            it?.toUser()
        }
    }
}
