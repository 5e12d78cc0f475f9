/*
 * Koin module that provides one shared UserInfo built from an injected dependency.
 */
package domain

import org.koin.dsl.module
import user.UserInfo

val domainModule = module {
    single { UserInfo(get()) }
}
