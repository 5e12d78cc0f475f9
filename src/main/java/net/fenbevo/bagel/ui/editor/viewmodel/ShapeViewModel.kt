package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import panel.SubPanelCheckedValue
import shape.ShapeType
import shape.ShapeTypes

class ShapeViewModel : NonOptionSubPanelViewModel<SubPanelCheckedValue>(null) {
    var type: ShapeType by mutableStateOf(ShapeTypes.DEFAULT)

    /**
     * Sets the type before super.open makes the panel visible, so it does not open showing the
     * previous type.
     */
    fun open(type: ShapeType, provider: () -> SubPanelCheckedValue?) {
        this.type = type
        super.open(Unit, provider)
    }
}
