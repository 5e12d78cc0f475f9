package app.viewmodel2

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import app.di.android.getScope
import app.di.params.ViewModelParams
import app.di.qualifier.Qualifier
import app.viewmodel.ViewModelStoreHolder
import app.viewmodel3.createViewModel
import kotlin.reflect.KClass

/**
 * Resolves the view model from this activity's scope; state and block are passed on as producers
 * and are not invoked here.
 */
fun <T : ViewModel> ComponentActivity.activityViewModel(
    qualifier: Qualifier?,
    state: (() -> Bundle)?,
    owner: () -> ViewModelStoreHolder,
    clazz: KClass<T>,
    block: (() -> ViewModelParams)?,
): T = createViewModel(
    scope = getScope(),
    qualifier = qualifier,
    state = state,
    parameters = block,
    ownerProducer = owner,
    clazz = clazz,
)
