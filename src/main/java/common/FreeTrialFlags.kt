package common

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/** Whether a plan starts with a free trial: a preference of the store (AsyncRunner) and its fallback. */
object FreeTrialFlags {
    class Flag(val key: Preferences.Key<Boolean>, val fallback: Boolean)

    fun premium() = Flag(booleanPreferencesKey("premium_has_free_trial"), false)

    fun pro() = Flag(booleanPreferencesKey("pro_has_free_trial"), false)
}
