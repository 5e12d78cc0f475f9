package net.fenbevo.donut.icecreampancake.vm

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.icecreampancake.internal.JsActionProvider

/** The slides' shape; the page takes jsValue. */
enum class AspectRatio(val jsValue: String) {
    WIDE("16:9"), STANDARD("4:3");

    companion object {
        val key = stringPreferencesKey("pitch_aspect_ratio")

        /** The stored choice, WIDE when none is stored. */
        fun current(): AspectRatio = entries.firstOrNull { it.name == readOption(key) } ?: WIDE
    }
}

/** The slides' colours: following the map's theme, or light or dark; the page takes jsValue. */
enum class AppearanceId(val jsValue: String) {
    AUTO("auto"), LIGHT("light"), DARK("dark");

    companion object {
        val key = stringPreferencesKey("pitch_appearance")

        /** The stored choice, AUTO when none is stored. */
        fun current(): AppearanceId = entries.firstOrNull { it.name == readOption(key) } ?: AUTO
    }
}

private fun readOption(key: Preferences.Key<String>): String? = runBlocking {
    runCatching { AsyncRunner.preferencesFlow().first()[key] }.getOrNull()
}

/**
 * The slide options (appearance and aspect ratio) as last pushed to a slide page, and the page
 * commands that push them (jsAction).
 */
abstract class SlideOptionsViewModel : ViewModel(), JsActionProvider {
    var appearanceId: AppearanceId = AppearanceId.current()
    var aspectRadio: AspectRatio = AspectRatio.current()
}
