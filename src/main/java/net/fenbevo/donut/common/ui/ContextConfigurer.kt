package net.fenbevo.donut.common.ui

import android.content.Context
import android.os.LocaleList
import app.common.Loggable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.PreferenceKeys
import java.util.Locale

/**
 * Gives a screen's base context the app language stored under [PreferenceKeys.language]; an empty
 * or unreadable value keeps the system language.
 */
object ContextConfigurer {
    fun configure(base: Context): Context {
        val language = runBlocking {
            runCatching { AsyncRunner.preferenceFlow().first()[PreferenceKeys.language] ?: "" }
                .onFailure { Loggable.getLogger("Preference").error("Failed to get ${PreferenceKeys.language.name}", it) }
                .getOrDefault("")
        }
        if (language.isEmpty()) return base
        val config = base.resources.configuration
        config.setLocales(LocaleList(Locale.forLanguageTag(language)))
        return base.createConfigurationContext(config)
    }
}
