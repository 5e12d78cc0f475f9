package editor.actions

import app.editor.command.AddTopicAction
import app.common.exts.isTrue
import app.common.exts.normalizeNewlines

abstract class BaseTopicAction : EditorAction() {
    override fun execute() {
        // The title typed in the open title editor goes with the new topic (AddTopicAction quotes
        // it), and counts as the topic's title from then on, so the editor sends it no more as
        // modified.
        val typed = topicTitleVm.getInitialTitle()
        scaleVm().postAction(AddTopicAction(actionType, topicTitleVm.isEditing.isTrue && topicTitleVm.isTextChanged(), typed.normalizeNewlines()))
        if (topicTitleVm.isEditing.isTrue) topicTitleVm.getTitleText().value = typed
    }
}
