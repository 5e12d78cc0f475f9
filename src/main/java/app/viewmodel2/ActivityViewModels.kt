/*
 * Resolves a ViewModel for an activity by passing each argument unchanged to createViewModel on
 * the activity's Koin scope.
 */
package app.viewmodel2

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import app.di.params.ViewModelParams
import app.viewmodel.ViewModelStoreHolder
import app.viewmodel3.createViewModel
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

/**
 * getKoinScope is a Koin internal API, so the opt-in is required; state, owner and block are
 * passed as lambdas, so createViewModel decides when they run.
 */
@OptIn(KoinInternalApi::class)
fun <T : ViewModel> ComponentActivity.activityViewModel(
    qualifier: Qualifier?,
    state: (() -> Bundle)?,
    owner: () -> ViewModelStoreHolder,
    clazz: KClass<T>,
    block: (() -> ViewModelParams)?,
): T = getKoinScope().createViewModel(qualifier, state, owner, clazz, block)
