package editor.actions

import app.editor.vm.contextMenuViewModel

/**
 * A right click opens the topic menu at the last menu position.
 */
class MouseRightAction : EditorAction() {
    override val actionType = "PRESS_MOUSE_RIGHT"

    override fun execute() {
        context.contextMenuViewModel().showTopicMenu(null)
    }
}
