/*
 * Posts a font-effect change for the named font; both arguments are fixed at construction, so
 * executing again resends the same pair.
 */
package editor.actions

import app.editor.command.ChangeFontEffectsCommand
import net.fenbevo.donut.editor.model.format.FontEffect

class ChangeFontEffectAction(font: String, effect: FontEffect) : EditorAction() {

    private var fontName: String = font
    private var fontEffect: FontEffect = effect
    override val actionType = "CHANGE_FONT_EFFECT"

    override fun execute() {
        scaleVm().postAction(ChangeFontEffectsCommand(fontName, fontEffect))
    }
}
