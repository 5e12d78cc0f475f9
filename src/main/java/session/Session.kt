package session

import androidx.datastore.preferences.core.stringPreferencesKey
import net.fenbevo.donut.common.utils.AsyncRunner

/** The token of the last sign-in, kept in the preference store (AsyncRunner) as soon as the page gives it. */
class Session {
    fun saveToken(token: String) {
        AsyncRunner.edit { it[tokenKey] = token }
    }

    companion object {
        val tokenKey = stringPreferencesKey("session_token")
    }
}
