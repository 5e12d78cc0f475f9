/*
 * Registers each repository once as a Koin singleton, with get() resolving the constructor
 * arguments from the same graph.
 */
package repository

import org.koin.dsl.module

val repositoryModule = module {
    single { UserRepository(get()) }
    single { TeamRepository(get()) }
    single { TeamSpaceRepository(get()) }
    single { QuarantineCache() }
    single { DriveRepository(get(), get(), get(), get()) }
    single { TrashRepository(get(), get()) }
    single { RecentRepository(get(), get(), get()) }
    single { SharedRepository(get(), get()) }
}
