package core

import coordinator.Coordinator
import loading.LoadingManager
import org.koin.dsl.module
import preference.PreferenceDataSource

/** What every screen shares: the progress count and the dialogs' coordinator. */
val coreModule = module {
    single { LoadingManager() }
    single { Coordinator(get(), get(), get(), get()) }
}

/** The settings store. */
val coreDataModule = module {
    single { PreferenceDataSource(get()) }
}
