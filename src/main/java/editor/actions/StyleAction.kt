package editor.actions

import net.fenbevo.donut.editor.states.ShowingFormatPanel

/**
 * The toolbar's style button opens the format panel.
 */
class StyleAction : EditorAction() {
    override val actionType = "SHOW_FORMAT"

    override fun execute() {
        transitTo(ShowingFormatPanel())
    }
}
