/*
 * Keeps the session token and the user id for the app. initToken tries three sources in turn: the
 * current token checked again with the server, then a token cached in the preference store, then
 * an exchange of the app user's token through the API. Every token change is written to the
 * preference store before the in-memory fields change, and any failed session check clears the
 * token. hasFwtAuth is Compose state, so UI that reads it recomposes when the token is set or
 * cleared.
 */
package net.fenbevo.donut.firefly.repo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.common.Loggable
import app.service.AppEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.PreferenceStore as PrefStore
import remote.SessionApi

class SessionRepository(
    private val api: SessionApi
) : Loggable {
    var hasFwtAuth by mutableStateOf(false)
        private set

    var fwtToken: String = ""
        private set

    var fenbevoId: String = ""
        private set

    suspend fun initToken() {
        logger.info("Init token")
        // A token the server rejects has already been cleared by validateSession, so the cache and
        // exchange steps still run.
        if (hasFwtAuth && validateSession()) {
            return
        }
        if (initTokenFromCache()) {
            return
        }
        initTokenFromAppDomain()
    }

    private suspend fun initTokenFromAppDomain() {
        logger.info("Try init token from app domain")
        val user = AppEnvironment.currentUser ?: return
        // ifEmpty with return leaves the function, so an empty user token never reaches the
        // exchange call.
        val token = user.token.ifEmpty { return }
        logger.info("Init token from app domain")
        runCatching {
            val session = api.exchangeToken(token)
            updateFwtToken(session.fwtToken)
            // The new session names the user (fenbevoId), as a cached one does once validated.
            validateSession()
        }.onSuccess {
            logger.info("Init token from app domain success")
        }.onFailure {
            logger.debug("Init token from app domain failed", it)
        }
    }

    private suspend fun initTokenFromCache(): Boolean {
        logger.info("Try init token from cache")
        val key = PreferenceKeys.fwtTokenKey
        val default = ""
        // Reads the cached token synchronously; falls back to the default on any failure.
        val token = runBlocking {
            runCatching {
                PrefStore.data().first()[key] ?: default
            }.onFailure {
                Loggable.Factory.create("Preference").debug("Failed to get ${key.name}", it)
            }.getOrDefault(default)
        }
        if (token.isNotEmpty()) {
            logger.info("Init token from cache")
            updateFwtToken(token)
            return validateSession()
        }
        return false
    }

    private suspend fun updateFwtToken(token: String) {
        val key = PreferenceKeys.fwtTokenKey
        runCatching {
            PrefStore.edit { it[key] = token }
        }.onFailure {
            Loggable.Factory.create("Preference").debug("Failed to set ${key.name}", it)
        }.getOrNull()?.join()
        fwtToken = token
        hasFwtAuth = token.isNotEmpty()
    }

    private suspend fun validateSession(): Boolean {
        return runCatching {
            api.getSession()
        }.onSuccess {
            fenbevoId = it.fenbevoId
        }.onFailure {
            // After a failure the id is blanked and the token cleared, so the next initToken will
            // not reuse that cached token.
            fenbevoId = ""
            logger.warn("Validate session failed", it)
            clearToken()
        }.isSuccess
    }

    suspend fun clearToken() {
        updateFwtToken("")
    }
}
