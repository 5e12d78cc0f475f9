/*
 * Posts a font-family change to the name given at construction, passed on unchecked.
 */
package editor.actions

import app.editor.command.ChangeFontFamilyCommand

class ChangeFontFamilyAction(font: String) : EditorAction() {

    private var fontName: String = font
    override val actionType = "CHANGE_FONT_FAMILY"

    override fun execute() {
        scaleVm().postAction(ChangeFontFamilyCommand(fontName))
    }
}
