package net.fenbevo.donut.editor.webview.commands

import app.common.exts.isTrue
import net.fenbevo.donut.editor.model.TopicTitleEditingInfo
import net.fenbevo.donut.editor.states.EditingTitle

class StartEditTitle : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        val info = TopicTitleEditingInfo.from(param)
        // If a title edit is already open, only refresh it; the state switch happens once, when
        // editing starts: restartEditing opens the title editor with the topic's title, sending
        // nothing back.
        if (topicTitleVm.isEditing.isTrue) {
            topicTitleVm.startEditing(info)
        } else {
            topicTitleVm.restartEditing(info)
            stateMachine.switchState(EditingTitle())
        }
    }
}
