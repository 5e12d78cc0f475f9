/*
 * Builds ViewModels that need a SavedStateHandle. The AndroidX base class creates the handle from
 * the saved-state owner and default arguments. create then resolves the ViewModel from the DI
 * scope and adds that handle to the caller's parameters.
 */
package viewmodel.factory

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.di.params.ViewModelParams
import app.di.savedstate.SavedStateParams
import app.di.scope.Scope
import app.viewmodel.ViewModelParameters

/**
 * Construction fails immediately with an error when the parameters have no saved-state owner.
 */
class SavedStateViewModelFactory<T: ViewModel>(
    private val scope: Scope,
    val parameters: ViewModelParameters<T>
) : AbstractSavedStateViewModelFactory(
    parameters.savedStateOwner ?: error("Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"),
    parameters.arguments
) {
    /**
     * The class resolved is always parameters.clazz, not modelClass, so the result is cast
     * unchecked to the requested type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle) =
        scope.get<T>(
            clazz = parameters.clazz,
            qualifier = parameters.qualifier,
            // Passes the SavedStateHandle along with the caller's parameters (or empty ones)
            parameters = { SavedStateParams.withHandle(handle, parameters.parametersProvider?.invoke() ?: ViewModelParams()) }
        ) as T
}
