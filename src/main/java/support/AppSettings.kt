package support

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.PreferenceEntry

/**
 * The preference store's entries of the template and illustration catalogues: when each catalogue
 * file was last changed on the server, their versions, and the template source in use.
 */
object AppSettings {
    val illustrationsLastModified = stringPreferencesKey("illustrations_last_modified")
    val illustrationsI18nLastModified = stringPreferencesKey("illustrations_i18n_last_modified")
    val templatesLastModified = stringPreferencesKey("templates_last_modified")
    val templatesI18nLastModified = stringPreferencesKey("templates_i18n_last_modified")
    val templatesMetaSource = stringPreferencesKey("templates_meta_source")
    val templateSource = stringPreferencesKey("template_source")
    val illustrationsVersion = PreferenceEntry(intPreferencesKey("illustrations_version"), 0)
    val templatesVersion = PreferenceEntry(intPreferencesKey("templates_version"), 0)
}

/** Background work of the catalogues: launched on its own scope, or run on the I/O threads. */
object Tasks {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun launch(block: suspend CoroutineScope.() -> Unit) = scope.launch(block = block)

    suspend fun <T> execute(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }
}
