package editor.actions

import net.fenbevo.donut.editor.states.ShowingIcon

class ShowMarkerAction : EditorAction() {
    override val actionType = "SHOW_MARKER"
    override fun execute() {
        // While a restart is pending, go through ShowingIcon with changed set instead of showing
        // the panel.
        if (RecreateFlags.restartPending) {
            transitTo(ShowingIcon(changed = true))
        } else {
            iconPanel.show()
        }
    }
}
