/*
 * Holds a Compose-observable visibility flag that only open and close change, so composables
 * reading isVisible recompose whenever it flips; onDispose does nothing.
 */
package net.fenbevo.bagel.common

import androidx.compose.runtime.mutableStateOf

import cafe.adriel.voyager.core.model.ScreenModel as Disposable

abstract class OpenableVm : Disposable {

    private val isVisibleState = mutableStateOf(false)

    var isVisible: Boolean
        get() = isVisibleState.value
        private set(value) {
            isVisibleState.value = value
        }

    open fun open() {
        isVisible = true
    }

    open fun close() {
        isVisible = false
    }

    override fun onDispose() {}
}
