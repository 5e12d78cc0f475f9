package session

import androidx.datastore.preferences.core.stringPreferencesKey
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.donut.snowdance.viewmodel.FireflyDocumentViewModel

/**
 * The session: the token of the last sign-in, kept in the preference store (AsyncRunner) as soon as
 * the page gives it; in the snowdance editor's scope also which drive file it edits (empty for a
 * local map).
 */
class Session(private val document: DocumentViewModel? = null) {
    fun currentFileId(): String = (document as? FireflyDocumentViewModel)?.fileId.orEmpty()

    fun saveToken(token: String) {
        AsyncRunner.edit { it[tokenKey] = token }
    }

    companion object {
        val tokenKey = stringPreferencesKey("session_token")
    }
}
