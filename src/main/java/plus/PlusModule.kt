package plus

import app.editor.vm.SkeletonViewModel
import net.fenbevo.donut.firefly.di.FireflyModule
import net.fenbevo.donut.icecreampancake.PresentationModule
import net.fenbevo.donut.snowdance.di.SnowdanceModule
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
        // the cloud drive
        includes(FireflyModule.create())
        // the snowdance editor and the presentation
        includes(SnowdanceModule.create(), PresentationModule.create())

        // the newer purchase, gift-card and web sign-in screens (the web sign-in's
        // TeamRepository is the cloud drive's, above)
        viewModel { net.fenbevo.donut.user.vm.PurchaseViewModel(get()) }
        viewModel { RedeemGiftCardViewModel(get()) }
        factory { LoginViewModel(get(), get(), get()) }
        single { Session() }
    }
}
