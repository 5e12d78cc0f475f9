/*
 * Pairs a ViewModelStore with an optional saved-state owner. The factory reads the store from a
 * ViewModelStoreOwner once, when the holder is created.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner

class ViewModelStoreHolder(
    val store: ViewModelStore,
    val savedStateOwner: SavedStateRegistryOwner?
) {
    companion object Factory {
        fun create(
            storeOwner: ViewModelStoreOwner,
            savedStateOwner: SavedStateRegistryOwner?
        ): ViewModelStoreHolder {
            return ViewModelStoreHolder(
                storeOwner.viewModelStore,
                savedStateOwner
            )
        }
    }
}
