package net.fenbevo.donut.icecreampancake

import android.content.Intent
import net.fenbevo.donut.icecreampancake.vm.PresentationViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The presentation's Koin definitions: its view model, made from the launching intent. */
object PresentationModule {
    fun create(): Module = module {
        viewModel { params -> PresentationViewModel(params.getOrNull<Intent>()) }
    }
}
