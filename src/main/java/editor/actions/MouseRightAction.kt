package editor.actions

import app.editor.vm.contextMenuVm

/**
 * A right click (a back key from a mouse) opens the selected topic's context menu.
 */
class MouseRightAction : EditorAction() {
    override val actionType: String
        get() = "MOUSE_RIGHT"

    override fun execute() {
        context.contextMenuVm.showTopicMenu(null)
    }
}
