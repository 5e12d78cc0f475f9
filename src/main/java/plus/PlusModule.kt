package plus

import app.editor.vm.SkeletonViewModel
import net.fenbevo.donut.firefly.di.FireflyModule
import net.fenbevo.donut.user.vm.LoginViewModel
import net.fenbevo.donut.user.vm.RedeemGiftCardViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import session.Session

/**
 * The Koin definitions the start module (app.di.AppModules) does not hold: view models that screens
 * obtain through Koin (`by viewModel()`, `getViewModel<...>()`).
 */
object PlusModule {
    fun create(): Module = module {
        viewModel { SkeletonViewModel() }
        // part:firefly — the cloud drive
        includes(FireflyModule.create())

        // part:signin — the newer purchase, gift-card and web sign-in screens (the web sign-in's
        // TeamRepository is the cloud drive's, above)
        viewModel { net.fenbevo.donut.user.vm.PurchaseViewModel(get()) }
        viewModel { RedeemGiftCardViewModel(get()) }
        factory { LoginViewModel(get(), get(), get()) }
        single { Session() }
        // end part:signin
    }
}
