package config

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/** A flag of the preference store that says whether a guide is still to be shown, with its default. */
class GuideFlag(private val name: String, private val defaultValue: Boolean) {
    fun key(): Preferences.Key<Boolean> = booleanPreferencesKey(name)

    @Suppress("UNCHECKED_CAST")
    fun <T> default(): T = defaultValue as T
}

/** The presentation's guides: the interaction guide shows until acknowledged. */
object PresentationPreferences {
    private val interactionGuide = GuideFlag("presentation_interaction_guide", true)
    private val perspectiveGuide = GuideFlag("presentation_perspective_guide", false)

    fun interactionGuideFlag() = interactionGuide

    fun perspectiveGuideFlag() = perspectiveGuide
}
