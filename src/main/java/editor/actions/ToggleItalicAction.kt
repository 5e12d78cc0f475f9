package editor.actions

import app.editor.command.FontStyleCommand
import app.editor.vm.formatModel
import net.fenbevo.donut.editor.model.enums.TextStyle

/**
 * The text format panel's italic cell, an action cell rather than a switch (that is
 * ToggleTextItalicAction): each press turns the selected topic's italic over, as its title format has it.
 */
class ToggleItalicAction : EditorAction() {
    override val actionType: String = "TOGGLE_TEXT_ITALIC"

    override fun execute() {
        val italic = context.formatModel().titleFormat.value?.style == TextStyle.ITALIC
        scaleVm.postAction(FontStyleCommand(!italic))
    }
}
