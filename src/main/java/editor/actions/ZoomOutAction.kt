/*
 * Fixes the zoom to Zoom.OUT and inherits its behaviour from ZoomAction.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.Zoom

class ZoomOutAction : ZoomAction() {
    override val actionType: String
        get() = "ZOOM_OUT"
    override val zoom: Zoom
        get() = Zoom.OUT
}
