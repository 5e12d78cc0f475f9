package net.fenbevo.donut.common.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/** A key of the preference store with the value used when nothing is stored. */
data class PreferenceEntry<T>(val key: Preferences.Key<T>, val defaultValue: T)

/** Keys of the preference store (AsyncRunner). */
object PreferenceKeys {
    /** The app language as a BCP 47 tag; empty follows the system. */
    val language = stringPreferencesKey("language")

    /** The cloud drive's session token (firefly.repo.SessionRepository); empty when there is none. */
    val fwtTokenKey = stringPreferencesKey("fwt_token")
}

/** Entries of the preference store. */
object Prefs {
    /** The tree URI of the local documents folder; empty when none was picked. */
    val localRootUri = PreferenceEntry(stringPreferencesKey("local_root_uri"), "")

    /** Whether the document list is sorted in descending order. */
    val sortDescending = PreferenceEntry(booleanPreferencesKey("sort_descending"), false)

    /** The field the document list is sorted by. */
    val sortFieldKey = stringPreferencesKey("sort_field")

    /** Whether the local documents' list asks for a rating when it shows again (firefly_document.vm.StatesManager). */
    val shouldRequestRating = PreferenceEntry(booleanPreferencesKey("should_request_rating"), false)

    /** Whether the install has been reported. */
    fun installedEntry() = PreferenceEntry(booleanPreferencesKey("installed"), false)

    /** The app version whose signature state was last reported. */
    fun versionEntry() = PreferenceEntry(intPreferencesKey("reported_version"), 0)
}
