package platform

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.AsyncRunner
import support.AppSettings

/** Where templates come from: the stored choice, the official catalogue when there is none. */
object TemplateDefaults {
    const val OFFICIAL = "official"

    fun source(): Preferences.Key<String> = AppSettings.templateSource

    fun value(key: Preferences.Key<String>): String =
        runBlocking { runCatching { AsyncRunner.preferencesFlow().first()[key] }.getOrNull() } ?: OFFICIAL
}
