package editor.actions

import app.editor.vm.fontListViewModel

/**
 * Opens the font list of the format panel.
 */
class ShowFontAction : EditorAction() {
    override val actionType = "SHOW_FONT"

    override fun execute() {
        context.fontListViewModel().detach()
    }
}
