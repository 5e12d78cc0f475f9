/*
 * Title editing: entry dismisses the context menu, and exit ends title editing.
 */
package net.fenbevo.donut.editor.states

class EditingTitle() : AbstractUIState() {
    override fun switchIn() {
        contextMenuVm.dismiss()
    }

    override fun switchOut() {
        topicTitleVm.endEditing()
    }
}
