package editor.actions

import java.util.Locale

class ShowLabelInContextMenuAction : EditorAction() {
    override val actionType = "SHOW_LABEL_IN_CONTEXT_MENU"

    override fun execute() {
        // Hands a new ShowLabelAction to the status view model instead of posting a command
        // directly.
        statusVm().dispatch(ShowLabelAction())
    }

    // Shares the resources of the plain label action
    override val resTag: String get() = "editor_${"SHOW_LABEL".lowercase(Locale.ENGLISH)}"
}
