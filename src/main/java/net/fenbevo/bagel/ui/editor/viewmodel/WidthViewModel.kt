/*
 * Holds the width sub-panel's extra state (the chosen WidthOption and two branch flags) in Compose
 * state, so composables reading isBranch, isGlobalBranch or option recompose when these change.
 * The setters are private, so open is the only way to change them: it passes Unit and the
 * checked-value provider to the parent's open, then writes all three values.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import go.WidthOption

import panel.WidthValue


class WidthViewModel : NonOptionSubPanelViewModel<WidthValue>(null) {
    private val isBranchState: MutableState<Boolean> = mutableStateOf(false)

    private val isGlobalBranchState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * BRANCH is used only until the first open call supplies the real option.
     */
    private val optionState: MutableState<WidthOption> = mutableStateOf(WidthOption.BRANCH)

    private fun setBranch(
        value: Boolean,
    ) {
        isBranchState.value = value
    }

    val isBranch: Boolean get() = isBranchState.value

    private fun setGlobalBranch(
        value: Boolean,
    ) {
        isGlobalBranchState.value = value
    }

    val isGlobalBranch: Boolean get() = isGlobalBranchState.value

    private fun setOption(
        value: WidthOption,
    ) {
        optionState.value = value
    }

    val option: WidthOption get() = optionState.value

    fun open(
        option: WidthOption,
        isBranch: Boolean,
        isGlobalBranch: Boolean,
        checkedValueStateProvider: () -> WidthValue?,
    ) {
        super.open(Unit, checkedValueStateProvider)

        setOption(option)
        setBranch(isBranch)
        setGlobalBranch(isGlobalBranch)
    }
}
