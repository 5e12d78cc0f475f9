/*
 * On entry, opens the label editor for the given text rect, dismisses the context menu and turns
 * SHOW_LABEL off. On exit, hides the editor and restores the tag from showInsertFlag.
 */
package net.fenbevo.donut.editor.states

import net.fenbevo.donut.editor.model.TextRect
import net.fenbevo.donut.editor.model.enums.InputEditorType

class EditingLabel(private val label: TextRect) : AbstractUIState() {
    override fun switchIn() {
        inputVm.showEditor(InputEditorType.LABEL, label)
        contextMenuVm.dismiss()
        userActionsVm.updateTag("SHOW_LABEL", false)
    }

    override fun switchOut() {
        inputVm.hideEditor()
        userActionsVm.updateTag("SHOW_LABEL", userActionsVm.showInsertFlag)
    }
}
