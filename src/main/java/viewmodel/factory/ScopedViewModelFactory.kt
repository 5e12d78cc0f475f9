/*
 * Plain ViewModelProvider factory that resolves the ViewModel from a DI scope using the stored
 * class, qualifier and parameter provider.
 */
package viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di.scope.Scope
import app.viewmodel.ViewModelParameters

class ScopedViewModelFactory<T: ViewModel>(
    private val scope: Scope,
    private val parameters: ViewModelParameters<T>
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored in favour of parameters.clazz, and the result is cast unchecked to the
     * requested type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) = scope.get<T>(
        clazz = parameters.clazz,
        qualifier = parameters.qualifier,
        parameters = parameters.parametersProvider
    ) as T
}
