package editor.actions

import app.editor.vm.fontModel
import net.fenbevo.donut.editor.model.format.Font

/**
 * Opens the effects (weights and styles) of the given font family.
 */
class ShowFontEffectsAction(private val font: Font) : EditorAction() {
    override val actionType = "SHOW_FONT_EFFECT"

    override fun execute() {
        context.fontModel().setFont(font)
    }
}
