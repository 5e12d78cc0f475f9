/*
 * Stores the rect parsed from the message as the text editor's title rect.
 */
package net.fenbevo.doughnut.editor.webview.commands

import net.fenbevo.doughnut.editor.model.Rect

class UpdateTopicTitleRect : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        textEditor.titleRect().set(Rect.from(param))
    }
}
