package net.fenbevo.donut.editor.webview.commands

import android.content.ClipData
import app.base.AppContext

class SetClipboardContent : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        // The package name serves as the clip label; the text goes in unchanged.
        AppContext
            .clipboard()
            .setPrimaryClip(ClipData.newPlainText(context.packageName, param))
    }
}
