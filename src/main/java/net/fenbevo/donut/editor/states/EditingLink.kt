/*
 * On entry, opens the hyperlink editor for the given text rect, dismisses the context menu and
 * turns SHOW_LINK off. On exit, hides the editor and restores the tag from showInsertFlag.
 */
package net.fenbevo.donut.editor.states

import net.fenbevo.donut.editor.model.TextRect
import net.fenbevo.donut.editor.model.enums.InputEditorType

class EditingLink(private val link: TextRect) : AbstractUIState() {
    override fun switchIn() {
        inputVm.showEditor(InputEditorType.HYPER_LINK, link)
        contextMenuVm.dismiss()
        userActionsVm.updateTag("SHOW_LINK", false)
    }

    override fun switchOut() {
        inputVm.hideEditor()
        userActionsVm.updateTag("SHOW_LINK", userActionsVm.showInsertFlag)
    }
}
