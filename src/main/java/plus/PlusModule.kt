package plus

import app.editor.vm.SkeletonViewModel
import app.service.ServiceFactory
import net.fenbevo.donut.firefly.data.local.FireflyDatabase
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly_api.repo.TeamRepository
import net.fenbevo.donut.user.vm.LoginViewModel
import net.fenbevo.donut.user.vm.RedeemGiftCardViewModel
import org.koin.android.ext.koin.androidContext
import remote.SessionApi
import remote.TeamSpaceApi
import session.Session
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Koin definitions the start module (app.di.AppModules) does not hold: view models that screens
 * obtain through Koin (`by viewModel()`, `getViewModel<...>()`).
 */
object PlusModule {
    fun create(): Module = module {
        viewModel { SkeletonViewModel() }

        // part:signin — the newer purchase, gift-card and web sign-in screens
        viewModel { net.fenbevo.donut.user.vm.PurchaseViewModel(get()) }
        viewModel { RedeemGiftCardViewModel(get()) }
        factory { LoginViewModel(get(), get(), get()) }
        single { Session() }
        single { TeamRepository(ServiceFactory.createService(TeamSpaceApi::class.java), get(), get()) }
        single { SessionRepository(ServiceFactory.createService(SessionApi::class.java)) }
        single { FireflyDatabase.create(androidContext()).getTeamSpaceDao() }
        // end part:signin
    }
}
