/*
 * Scrolls the sticker list back to its start before showing the sticker panel, then records the
 * event.
 */
package net.fenbevo.doughnut.editor

import i.b.a.g_2

import net.fenbevo.doughnut.analytics.EditorEvent

class InsertStickerAction(anko: g_2<*>, private val panel:InsertPanelView) : () -> Unit {
    override fun invoke() {
        panel.stickerWrap.scrollTo(0, 0)
        panel.showSection(panel.stickerPanel)
        EditorEvent.EDITOR_INSERT.track("sticker")
    }
}
