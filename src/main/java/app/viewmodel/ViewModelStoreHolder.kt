package app.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.c_2

internal class ViewModelStoreHolder(
    val store: ViewModelStore,
    val savedStateOwner: c_2?
) {
    companion object Factory {
        /**
         * Reads the owner's viewModelStore once at creation, so the holder keeps that store even
         * if the owner later changes.
         */
        fun create(
            storeOwner: ViewModelStoreOwner,
            savedStateOwner: c_2?
        ): ViewModelStoreHolder {
            return ViewModelStoreHolder(
                storeOwner.viewModelStore,
                savedStateOwner
            )
        }
    }
}
