package net.fenbevo.donut.editor.states

import app.editor.vm.stickerPanel
import app.editor.vm.uiStateVm
import net.fenbevo.donut.editor.ui.insert.MarkerPanel
import net.fenbevo.donut.editor.ui.insert.StickerPanel

class ShowingIcon(private val isMarker: Boolean) : AbstractUIState() {
    override fun switchIn() {
        editorVm.addClz((if (isMarker) MarkerPanel::class else StickerPanel::class).java.name)
        // Opened once the panel exists (a new panel takes the insert panel's closing as its own),
        // unless the editor has left this state by then.
        handler.post {
            if (context.uiStateVm.current != this) return@post
            if (isMarker) iconVm.refreshSnowbird(isMarker) else context.stickerPanel().open()
        }
    }

    /**
     * Any exit closes the icon view, whatever isMarker was.
     */
    override fun switchOut() {
        iconVm.close()
        context.stickerPanel().close()
    }
}
