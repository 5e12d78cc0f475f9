/*
 * When the topic already has a link or no format node is set, a dialog comes first, and its
 * callback runs link removal and then the show command directly through execute; otherwise the
 * show command is only posted.
 */
package editor.actions

import app.editor.command.BeforeLinkShowCommand
import app.editor.command.RemoveLinkCommand
import app.editor.vm.formatModel
import app.editor.vm.inputEditorModel
import app.toolbar.DialogHelper

class ShowLinkAction : EditorAction() {
    override val actionType = "SHOW_LINK"

    override fun execute() {
        if (context.inputEditorModel().getCurrentLink().isNotEmpty() || context.formatModel().node.value == null) {
            DialogHelper.showDialog(context) {
                scaleVm().execute(RemoveLinkCommand())
                scaleVm().execute(BeforeLinkShowCommand())
            }
        } else {
            scaleVm().postAction(BeforeLinkShowCommand())
        }
    }
}
