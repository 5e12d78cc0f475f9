/*
 * Posts the zoom value that a subclass provides to scaleVm on each execution.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.Zoom

abstract class ZoomAction : EditorAction() {
    init {
        Zoom.INIT
    }

    abstract val zoom: Zoom

    override fun execute() {
        scaleVm.postZoom(zoom)
    }
}
