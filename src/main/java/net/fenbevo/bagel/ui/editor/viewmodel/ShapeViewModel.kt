/*
 * Shape sub panel that also records which ShapeType it was opened for.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import panel.SubPanelCheckedValue
import net.fenbevo.donut.editor.model.enums.ShapeType

class ShapeViewModel : NonOptionSubPanelViewModel<SubPanelCheckedValue>(null) {
    var type: ShapeType by mutableStateOf(ShapeType.TOPIC)

    fun open(type: ShapeType, provider: () -> SubPanelCheckedValue?) {
        this.type = type
        // type is set before opening, and Unit goes to the panel option.
        super.open(Unit, provider)
    }
}
