/*
 * Keypad-style number entry for a sub-panel: the digits are kept as a string starting from "0" and
 * are capped at the option's max when updated.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.mutableStateOf
import options.NumberPanelOption
import util.valueOrDefault
import values.NumberValue
import kotlin.math.min

class NumberViewModel : SubPanelViewModel<NumberPanelOption, NumberValue>(NumberPanelOption.FONT_SIZE, null) {
    private val _currentValue = mutableStateOf("0")
    val current: String
        get() = _currentValue.value

    private fun setCurrent(value: String) {
        _currentValue.value = value
    }

    fun append(value: String) {
        // A lone "0" is replaced rather than extended, so typing 5 then 3 gives "53", not "053".
        val newValue = if (this.isZero) value else current + value
        setCurrent(newValue)
    }

    val isValidLength: Boolean
        get() = current.length < 4

    val isZero: Boolean
        get() = current == "0"

    /**
     * Deleting the last digit leaves "0" instead of an empty string, so toInt keeps working.
     */
    fun backspace() = setCurrent(if (current.length == 1) "0" else current.dropLast(1))

    fun hasChanged(): Boolean {
        // With no checked value, the entry counts as changed.
        val checkedValue = checkedValueProvider() ?: return true
        val value = valueOrDefault(checkedValue, null)
        val current = current.toInt()
        return value != current
    }

    fun update(panelOption: NumberPanelOption = this.panelOption, value: Int = current.toInt()) {
        this.panelOption = panelOption
        // Clamps only from above; for example, max 72 and value 100 give "72".
        setCurrent(min(panelOption.max, value).toString())
    }

    override fun open(type: NumberPanelOption, checkedValueStateProvider: () -> NumberValue?) {
        // Seeds the entry from the checked value before the base open runs, and falls back to "0"
        // when there is none.
        val currentValue = checkedValueStateProvider()?.value?.let { it.toInt() }?.toString() ?: "0"
        setCurrent(currentValue)
        super.open(type, checkedValueStateProvider)
    }
}
