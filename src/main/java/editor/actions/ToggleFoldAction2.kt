/*
 * Folds or unfolds a visible topic that has children, then restores the outliner mode. The topic
 * is chosen by the constructor index or, when that is -1, by the current selection.
 */
package editor.actions

import app.editor.command.UnfoldCommand
import app.editor.command.FoldCommand

class ToggleFoldAction2(val index: Int = -1) : ContextAction() {
    override val actionType: String
        get() = "TOGGLE_FOLD"

    override fun execute() {
        val outlinerViewModel = outlinerViewModel
        val sheetModels = outlinerViewModel.sheetModels.value ?: return

        // The default -1 means use selectedIndex; for example, ToggleFoldAction2(3) targets
        // visible topic 3 whatever is selected.
        val curIndex = if (index != -1) index else outlinerViewModel.selectedIndex
        // Out-of-range indexes, including a selectedIndex of -1, end the action before any
        // dispatch.
        if (curIndex !in sheetModels.visibleTopics.indices) {
            return
        }
        val target = sheetModels.visibleTopics[curIndex]
        // Leaf topics are skipped, and the selection is left untouched.
        if (!target.hasChildren) {
            return
        }
        if (target.isFolded) {
            commandModel.dispatch(UnfoldCommand(target.id))
        } else {
            commandModel.dispatch(FoldCommand(target.id))
        }
        if (outlinerViewModel.isSelectingTopic()) {
            outlinerViewModel.selectTopic(curIndex)
        } else if (outlinerViewModel.isDragging()) {
            // Dragging restarts only when the toggled topic is the dragged one; otherwise the
            // selection is cleared.
            if (outlinerViewModel.selectedIndex == curIndex) {
                outlinerViewModel.startDragging(curIndex)
            } else {
                outlinerViewModel.clearSelection()
            }
        } else {
            outlinerViewModel.clearSelection()
        }
    }
}
