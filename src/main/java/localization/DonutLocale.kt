package localization

import app.common.AppPreferences
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.PreferenceKeys
import java.util.Locale

/** The app's language, chosen on the language screen. */
object DonutLocale {
    /**
     * Stores [locale] as the app's language: for the Compose screens (PreferenceKeys.language, which
     * AbstractComposeActivity applies and watches) and for the classic ones ("Language", which
     * BaseActivity applies). Each screen takes it up when it is next shown.
     */
    fun setDonutLocale(locale: Locale) {
        val tag = locale.toLanguageTag()
        AppPreferences.putString("Language", tag)
        AsyncRunner.edit { it[PreferenceKeys.language] = tag }
    }
}
