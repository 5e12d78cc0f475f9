/*
 * Pushes the given colour type and colour string into the ColorViewModel2 obtained from the
 * context; it posts no state and dispatches no command.
 */
package editor.actions

import app.common.getViewModel
import app.editor.vm.ColorViewModel2
import net.fenbevo.donut.editor.model.enums.ColorType

class ShowColorAction(private val colorType: ColorType, private val color: String) : EditorAction() {
    override val actionType: String
        get() = "SHOW_COLOR"

    override fun execute() {
        context.getViewModel(ColorViewModel2::class.java).updateColor(colorType, color)
    }
}
