/*
 * Copies the parameter text to the system clipboard as a plain-text clip, taking the clipboard
 * from AppContext2 and using the package name as the label.
 */
package net.fenbevo.donut.editor.webview.commands

import android.content.ClipData
import app.base.AppContext2

class SetClipboardContent : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        AppContext2
            .clipboardManager()
            .setPrimaryClip(ClipData.newPlainText(context.packageName, param))
    }
}
