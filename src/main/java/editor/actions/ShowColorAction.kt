package editor.actions

import net.fenbevo.donut.editor.model.enums.ColorType

/**
 * Shows the colour picker for the given colour type and colour.
 */
class ShowColorAction(private val colorType: ColorType, private val color: String) : EditorAction() {
    override val actionType: String
        get() = "SHOW_COLOR"

    override fun execute() {
        colorModel.showColor(colorType, color)
    }
}
