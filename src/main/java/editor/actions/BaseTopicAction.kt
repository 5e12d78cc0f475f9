package editor.actions

import app.editor.command.AddTopicAction
import app.common.exts.escapeString
import app.common.exts.normalizeNewlines

abstract class BaseTopicAction : EditorAction() {
    override fun execute() {
        // Throws if isOpened is null; the title is normalized before escaping.
        scaleVm().postAction(AddTopicAction(actionType, topicTitleVm.getEditing().value!! && topicTitleVm.isTextChanged(), topicTitleVm.getTitleText().value!!.normalizeNewlines().escapeString()))
    }
}
