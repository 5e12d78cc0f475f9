package sm

import app.base.LocaleUtils

/** A language of the app, by its BCP 47 tag. */
class AppLanguage(val languageTag: String)

/** The app's language setting (the one the classic settings screen keeps). */
class AppSettings {
    fun languageCode(): String = LocaleUtils.getLanguageCode()

    fun current(): AppLanguage = AppLanguage(languageCode())
}
