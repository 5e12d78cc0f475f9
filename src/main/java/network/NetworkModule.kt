package network

import api.TeamApi
import org.koin.dsl.module
import repository.UserRepository

/** The drive server, as the signed-in user, and the drive's web pages. */
val networkModule = module {
    factory { get<UserRepository>().api }
    single { TeamApi() }
}
