package net.fenbevo.donut.common.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStoreFile
import app.base.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The app's preference store (one DataStore file, "settings"): reads are flows, writes run
 * in the background and return their Job.
 */
object AsyncRunner {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val store: DataStore<Preferences> by lazy {
        PreferenceDataStoreFactory.create { AppContext.get().preferencesDataStoreFile("settings") }
    }

    val instance: AsyncRunner get() = this

    /** The stored preferences; the first value is the current state. */
    fun preferences(): Flow<Preferences> = store.data

    fun preferencesFlow(): Flow<Preferences> = store.data

    fun preferenceFlow(): Flow<Preferences> = store.data

    fun flow(): Flow<Preferences> = store.data

    fun get(): Flow<Preferences> = store.data

    fun context(): Flow<Preferences> = store.data

    /** Writes in the background: [transform] changes the preferences in one transaction. */
    fun edit(transform: suspend (MutablePreferences) -> Unit): Job =
        scope.launch { store.edit(transform) }

    fun execute(block: MutablePreferences.() -> Unit): Job = edit { it.block() }
}

/** The same preference store under the name some callers use. */
object PreferenceStore {
    fun data(): Flow<Preferences> = AsyncRunner.preferences()

    fun edit(transform: suspend (MutablePreferences) -> Unit): Job = AsyncRunner.edit(transform)
}
