/*
 * Fixes the zoom to Zoom.INIT and inherits its behaviour from ZoomAction.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.Zoom

class ZoomInitAction : ZoomAction() {
    override val actionType: String
        get() = "ZOOM_INIT"
    override val zoom: Zoom
        get() = Zoom.INIT
}
