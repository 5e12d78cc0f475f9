/*
 * Toggles the outliner editor by posting the toggle command, ending title editing and returning to
 * Normal. It then detaches the outliner view model when confirmed is true and attaches it
 * otherwise.
 */
package editor.actions

import net.fenbevo.donut.editor.states.Normal

class ToggleOutlinerEditorAction(private val confirmed: Boolean) : EditorAction() {
    override val actionType = "TOGGLE_OUTLINER_EDITOR"
    override fun execute() {
        commands.post(app.editor.command.ToggleOutlinerEditorAction(enabled = confirmed))
        topicTitleVm.endEditing()
        transitTo(Normal())
        when (confirmed) {
            true -> outlinerViewModel.detach()
            false -> outlinerViewModel.attach()
        }
    }
}
