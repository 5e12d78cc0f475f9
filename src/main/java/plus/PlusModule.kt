package plus

import app.editor.vm.SkeletonViewModel
import net.fenbevo.donut.firefly.di.FireflyModule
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
        // part:firefly — the cloud drive
        includes(FireflyModule.create())
    }
}
