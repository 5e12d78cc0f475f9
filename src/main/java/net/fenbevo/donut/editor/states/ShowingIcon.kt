package net.fenbevo.donut.editor.states

import app.editor.vm.stickerPanel
import net.fenbevo.donut.editor.ui.insert.MarkerPanel
import net.fenbevo.donut.editor.ui.insert.StickerPanel

class ShowingIcon(private val isMarker: Boolean) : AbstractUIState() {
    override fun switchIn() {
        editorVm.addClz((if (isMarker) MarkerPanel::class else StickerPanel::class).java.name)
        // Opened once the panel exists: a new panel takes the insert panel's closing as its own.
        handler.post { if (isMarker) iconVm.refreshSnowbird(isMarker) else context.stickerPanel().open() }
    }

    /**
     * Any exit closes the icon view, whatever isMarker was.
     */
    override fun switchOut() {
        iconVm.close()
        context.stickerPanel().close()
    }
}
