/*
 * Opens the topic link panel after a purchase check. With no existing link and no loading in
 * progress, it goes straight to ShowingTopicLinkPanel. Otherwise a dialog is shown first, and its
 * callback removes the current link before opening the panel.
 */
package editor.actions

import app.editor.command.RemoveLinkCommand
import app.editor.vm.inputEditorModel
import app.service.AppEnvironment
import app.toolbar.DialogHelper
import net.fenbevo.donut.editor.states.ShowingTopicLinkPanel

class ModifyTopicLinkAction : EditorAction() {
    override val actionType = "MODIFY_TOPIC_LINK"

    private fun openTopicLinkPanel() {
        if (context.inputEditorModel().topicLink.value.isNullOrEmpty() && !statusVm().loading) {
            transitTo(ShowingTopicLinkPanel())
        } else {
            DialogHelper.showDialog(context) {
                commands.post(RemoveLinkCommand())
                transitTo(ShowingTopicLinkPanel())
            }
        }
    }

    override fun execute() {
        // A true result from showPurchaseIfRequired stops the action.
        val purchased = AppEnvironment.showPurchaseIfRequired(context, actionType)
        if (!purchased) openTopicLinkPanel()
    }
}
