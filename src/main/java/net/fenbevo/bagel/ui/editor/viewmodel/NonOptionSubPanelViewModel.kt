/*
 * Base for sub-panels that have no option: both constructors pass Unit as the default option, and
 * open needs only a checked-value provider.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

abstract class NonOptionSubPanelViewModel<CheckedValue> : SubPanelViewModel<Unit, CheckedValue> {
    constructor(defaultCheckedValueProvider: () -> CheckedValue?) : super(
        defaultPanelOption = Unit,
        defaultCheckedValueProvider = defaultCheckedValueProvider)
    constructor(defaultCheckedValue: CheckedValue?) : super(
        defaultPanelOption = Unit,
        defaultCheckedValueProvider = { defaultCheckedValue })

    fun open(checkedValueStateProvider: () -> CheckedValue?) = super.open(Unit, checkedValueStateProvider)
}
