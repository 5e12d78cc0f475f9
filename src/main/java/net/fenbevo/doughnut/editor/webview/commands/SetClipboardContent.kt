/*
 * Copies the message text to the system clipboard as a plain-text clip labelled with the app's
 * package name.
 */
package net.fenbevo.doughnut.editor.webview.commands

import android.content.ClipData

class SetClipboardContent : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        config.ClipboardAccess.manager().setPrimaryClip(
            ClipData.newPlainText(
                config.AppContext.get().packageName,
                param
            )
        )
    }
}
