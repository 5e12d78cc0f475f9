/*
 * Performs whichever of FoldAction or UnfoldAction the action tag view model reports as enabled,
 * checking FoldAction first. If neither is enabled, nothing happens.
 */
package editor.actions

import app.editor.vm.actionTagViewModel

class ToggleFoldAction : EditorAction() {
    override val actionType = "TOGGLE_FOLD"
    override fun execute() {
        val action: EditorAction? = listOf(
            FoldAction(),
            UnfoldAction()
        ).firstOrNull {
            context.actionTagViewModel().isActionEnabled(it)
        }
        if (action != null) {
            action.perform(context)
        }
    }
}
