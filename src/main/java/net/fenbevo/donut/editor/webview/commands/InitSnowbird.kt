/*
 * Builds a Snowbird from the parameter and passes its marker and sticker groups to their managers.
 */
package net.fenbevo.donut.editor.webview.commands

import net.fenbevo.donut.editor.model.Snowbird

class InitSnowbird : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        val snowbird = Snowbird.from(param)
        snowbird.marker?.let { markerManager.setMarkerGroups(it) }
        snowbird.sticker?.let { stickerManager.setGroups(it) }
        // Each present part is applied alone, but the store only gets the Snowbird when both parts
        // are non-null.
        if (snowbird.marker != null && snowbird.sticker != null) {
            snowbirdStore.setSnowbird(snowbird)
        }
    }

}
