/*
 * Click action that resets the sticker scroll to the origin, shows the sticker section and then
 * logs the sticker event.
 */
package net.fenbevo.doughnut.editor.ui

import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_INSERT

internal class StickerPanelAction(
        private val panel: InsertPanelView
) : () -> Unit {
    override fun invoke() {
        panel.stickerWrap.scrollTo(0, 0)
        panel.showSectionOf(panel.stickerPanel)
        EDITOR_INSERT.log("sticker")
    }
}
