/*
 * Fixes the zoom to Zoom.IN and inherits its behaviour from ZoomAction.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.Zoom

class ZoomInAction : ZoomAction() {
    override val actionType: String
        get() = "ZOOM_IN"
    override val zoom: Zoom
        get() = Zoom.IN
}
