/*
 * Base state for sub panels: visibility, the current panel option and a provider for the checked
 * value, all Compose state. open sets all three, and close only hides.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel as Disposable

abstract class SubPanelViewModel<PanelOption, CheckedValue>(defaultPanelOption: PanelOption, defaultCheckedValueProvider: () -> CheckedValue?) : Disposable {
    var panelOption: PanelOption by mutableStateOf(defaultPanelOption)
    var checkedValueProvider: () -> CheckedValue? by mutableStateOf(defaultCheckedValueProvider)
        private set
    var isVisible: Boolean by mutableStateOf(false)
        private set

    /**
     * Wraps a fixed checked value in a provider that always returns it.
     */
    constructor(defaultPanelOption: PanelOption, defaultCheckedValue: CheckedValue?): this(defaultPanelOption, defaultCheckedValueProvider = { defaultCheckedValue })

    @Suppress("UNCHECKED_CAST")
    fun getChecked(): CheckedValue {
        return checkedValueProvider() as CheckedValue
    }

    open fun close() {
        isVisible = false
    }

    override fun onDispose() {}

    open fun open(type: PanelOption, checkedValueStateProvider: () -> CheckedValue?) {
        isVisible = true
        panelOption = type
        checkedValueProvider = checkedValueStateProvider
    }
}
