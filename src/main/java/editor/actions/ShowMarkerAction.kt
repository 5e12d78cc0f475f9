/*
 * Moves to ShowingIcon with isMarker set, whether or not RecreateFlags.restartPending is set.
 */
package editor.actions

import app.base.RecreateFlags
import net.fenbevo.donut.editor.states.ShowingIcon

class ShowMarkerAction : EditorAction() {
    override val actionType = "SHOW_MARKER"
    override fun execute() {
        if (RecreateFlags.restartPending) {
            transitTo(ShowingIcon(isMarker = true))
        } else {
            transitTo(ShowingIcon(isMarker = true))
        }
    }
}
