/*
 * Builds the single Koin module that wires the user and purchase layers together. Each API is
 * registered twice, under the qualifiers "cn" and "en", by passing true or false to
 * ServiceFactory.createService. Each repository receives both variants, and UserRepository also
 * gets the DAO and a region flag. The view models then resolve their repository by type.
 */
package app.di

import app.purchase.PurchaseRepository
import app.purchase.UserRepository
import android.net.Uri
import app.editor.vm.Content
import app.service.ServiceFactory
import app.user2.UserDatabaseProvider
import purchase.PurchaseViewModel
import purchase.UserViewModel
import net.fenbevo.donut.user.network.PurchaseApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import user.mapping.UserApi

object AppModules {
    /**
     * The overseas flag reaches only UserRepository, and it arrives inverted as !overseas.
     * PurchaseRepository is built the same way whatever the flag is.
     */
    fun createModule(overseas: Boolean): Module {
        return module {
            single {
                // The get() here resolves a Context, which Koin must already hold, and the
                // resulting DAO is created once and shared.
                UserDatabaseProvider.getDatabase(get()).userDao()
            }

            // These qualifier strings must match the named() lookups in the repository definitions
            // exactly, or resolution fails at runtime.
            single<UserApi>(named("cn")) {
                ServiceFactory.createService(UserApi::class.java, true)
            }

            single<UserApi>(named("en")) {
                ServiceFactory.createService(UserApi::class.java, false)
            }

            single {
                // The unqualified get() resolves to the DAO singleton defined above.
                UserRepository(
                    get(),
                    get<UserApi>(named("cn")),
                    get<UserApi>(named("en")),
                    !overseas
                )
            }

            viewModel { UserViewModel(get()) }

            single<PurchaseApi>(named("cn")) {
                ServiceFactory.createService(PurchaseApi::class.java, true)
            }

            single<PurchaseApi>(named("en")) {
                ServiceFactory.createService(PurchaseApi::class.java, false)
            }

            single {
                PurchaseRepository(
                    get<PurchaseApi>(named("cn")),
                    get<PurchaseApi>(named("en"))
                )
            }

            viewModel { PurchaseViewModel(get()) }

            // The editor's map, made with the Uri its activity was started with (none: an empty one).
            viewModel { params -> Content(params.getOrNull<Uri>() ?: Uri.EMPTY) }
        }
    }
}
