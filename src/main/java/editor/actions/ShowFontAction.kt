package editor.actions

import app.editor.vm.fontListViewModel
import net.fenbevo.donut.editor.states.ShowingFormatPanel

/**
 * Opens the font list of the format panel (the insert panel's font row): the list lies over the
 * format panel, so that panel opens first.
 */
class ShowFontAction : EditorAction() {
    override val actionType = "SHOW_FONT"

    override fun execute() {
        transitTo(ShowingFormatPanel())
        context.fontListViewModel().detach()
    }
}
