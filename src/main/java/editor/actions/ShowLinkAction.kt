package editor.actions

import app.editor.command.BeforeLinkShowCommand
import app.editor.command.RemoveLinkCommand
import app.editor.vm.linkVm
import app.editor.vm.selectionVm
import app.toolbar.DialogHelper

class ShowLinkAction : EditorAction() {
    override val actionType = "SHOW_LINK"

    override fun execute() {
        // With a url present or an empty selection, the dialog callback posts removal before
        // BeforeLinkShowCommand; otherwise it posts at once.
        if (context.linkVm().url.isNotEmpty() || context.selectionVm().isEmpty) {
            DialogHelper.showDialog(context) {
                scaleVm().postAction(RemoveLinkCommand())
                scaleVm().postAction(BeforeLinkShowCommand())
            }
        } else {
            scaleVm().postAction(BeforeLinkShowCommand())
        }
    }
}
