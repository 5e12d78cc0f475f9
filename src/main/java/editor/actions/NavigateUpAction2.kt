/*
 * Mirrors down navigation: it steps the drag or selection up one visible topic and stops at index
 * 0; when neither is active, it starts dragging at index 0.
 */
package editor.actions

class NavigateUpAction2 : ContextAction() {
    override val actionType: String
        get() = "NAVIGATE_UP"

    override fun execute() {
        val outlinerViewModel = outlinerViewModel
        val sheetModels = outlinerViewModel.sheetModels.value
        // The action returns before reading the selection when no sheet models are loaded.
        if (sheetModels == null) {
            return
        }
        var selectedIndex = outlinerViewModel.selectedIndex
        if (outlinerViewModel.isDragging()) {
            if (selectedIndex > 0) {
                selectedIndex -= 1
                outlinerViewModel.startDragging(selectedIndex)
            }
        } else if (outlinerViewModel.isSelectingTopic()) {
            if (selectedIndex > 0) {
                selectedIndex -= 1
                outlinerViewModel.selectTopic(selectedIndex)
            }
        } else if (sheetModels.visibleTopics.isNotEmpty()) {
            // An empty visible list falls through every branch and leaves the outliner unchanged.
            outlinerViewModel.startDragging(0)
        }
    }
}
