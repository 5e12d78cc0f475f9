/*
 * Passes a rectangle parsed from the parameter to the topic title view model.
 */
package net.fenbevo.donut.editor.webview.commands

import net.fenbevo.donut.editor.model.Rect

class UpdateTopicTitleRect : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        topicTitleVm.updateRect(Rect.from(param))
    }
}
