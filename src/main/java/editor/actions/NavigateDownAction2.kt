/*
 * Moves the outliner drag or selection down one visible topic and stops at the last one; when
 * neither is active, it starts dragging at index 0.
 */
package editor.actions

class NavigateDownAction2 : ContextAction() {
    override val actionType: String
        get() = "NAVIGATE_DOWN"

    override fun execute() {
        val outlinerViewModel = outlinerViewModel
        var selectedIndex = outlinerViewModel.selectedIndex
        val sheetModels = outlinerViewModel.sheetModels.value
        // Without sheet models there is nothing to navigate, so the action returns.
        if (sheetModels == null) {
            return
        }
        if (outlinerViewModel.isDragging()) {
            // This bound keeps the index on the last topic: with 5 visible topics, index 3 moves
            // to 4 but index 4 stays put.
            if (selectedIndex < sheetModels.visibleTopics.size - 1) {
                selectedIndex += 1
                outlinerViewModel.startDragging(selectedIndex)
            }
        } else if (outlinerViewModel.isSelectingTopic()) {
            if (selectedIndex < sheetModels.visibleTopics.size - 1) {
                selectedIndex += 1
                outlinerViewModel.selectTopic(selectedIndex)
            }
        } else if (sheetModels.visibleTopics.isNotEmpty()) {
            // When the outliner is neither dragging nor selecting, dragging starts on the first
            // visible topic, even though the key means down.
            outlinerViewModel.startDragging(0)
        }
    }
}
