package editor.actions

import app.editor.vm.toolbarViewModel

/**
 * A tap on the collapsed bottom bar opens it.
 */
class ExpandBottomBarAction : EditorAction() {
    override val actionType = "EXPAND_BOTTOM_BAR"

    override fun execute() {
        context.toolbarViewModel().detach()
    }
}
