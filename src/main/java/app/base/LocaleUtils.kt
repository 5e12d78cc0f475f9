/*
 * Picks the app language code from the stored "Language" preference. The fallback is derived from
 * the first locale of the current configuration, limited to six supported languages.
 */
package app.base

import app.common.AppPreferences
import java.util.Locale

object LocaleUtils {
    private val SUPPORTED_LOCALES = arrayOf(
        Locale.ENGLISH,
        Locale.SIMPLIFIED_CHINESE,
        Locale.TRADITIONAL_CHINESE,
        Locale.FRENCH,
        Locale.GERMAN,
        Locale.JAPANESE
    )

    fun getCurrentLocale(): Locale = context.resources.configuration.locales[0]

    /**
     * The fallback is computed on every call, even when a stored value exists. For example,
     * "zh-Hant-TW" yields "zh-TW" through the Hant script, and "zh-HK" also yields "zh-TW".
     * "zh-Hans-CN" yields "zh-CN", "de-AT" yields "de", and "en-US" or an unsupported "es" yields
     * "en".
     */
    fun getLanguageCode(): String {
        return AppPreferences
            .getString("Language",
                when {
                    getCurrentLocale().language in SUPPORTED_LOCALES.map { it.language } -> {
                        getCurrentLocale().toLanguageTag()
                            .let {
                                when {
                                    it.startsWith("zh") -> if (it == "zh-TW" || it == "zh-HK" || getCurrentLocale().script == "Hant") "zh-TW" else "zh-CN"
                                    it.startsWith("de") -> "de"
                                    it.startsWith("fr") -> "fr"
                                    it.startsWith("ja") -> "ja"
                                    else -> "en"
                                }
                            }
                    }

                    else -> "en"
                }
            )
    }

    fun getSupportedLocales() = SUPPORTED_LOCALES

    /** Property forms of the getters above, for callers that read them as properties. */
    val currentLocale: Locale @JvmName("currentLocaleValue") get() = getCurrentLocale()
    val languageCode: String @JvmName("languageCodeValue") get() = getLanguageCode()

}
