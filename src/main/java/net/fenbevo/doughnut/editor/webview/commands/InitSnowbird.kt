/*
 * Decodes the parameter into a Snowbird and updates markers and stickers from whichever parts are
 * present. The whole value goes to snowbirdUpdater only when both parts exist.
 */
package net.fenbevo.doughnut.editor.webview.commands

import net.fenbevo.doughnut.editor.model.Snowbird

class InitSnowbird : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        val snowbird = Snowbird.from(param)
        snowbird.marker?.let { markers.update(it) }
        snowbird.sticker?.let { stickers.update(it) }
        if (snowbird.marker != null && snowbird.sticker != null)
            snowbirdUpdater.update(snowbird)
    }
}
