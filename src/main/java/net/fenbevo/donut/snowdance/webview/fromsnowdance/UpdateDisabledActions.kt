/*
 * Decodes a JSON array of disabled action names and sends it to the context menu, bottom bar and
 * format view models. It then sets Undo and Redo on both the editor and outline view models from
 * the same array. Every call decides each of those two actions anew, so an action left out of the
 * array is switched back on.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import net.fenbevo.donut.common.ActionEnum
import util.GsonHolder
import net.fenbevo.donut.snowdance.useraction.IconAction
import net.fenbevo.donut.snowdance.useraction.TitleIconAction
import net.fenbevo.donut.snowdance.viewmodel.ContextMenuViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.FormatViewModel
import net.fenbevo.donut.snowdance.viewmodel.OutlineViewModel

/**
 * [param] is a JSON array of the names of the disabled [ActionEnum]s.
 */
class UpdateDisabledActions(
    private val contextMenuVm: ContextMenuViewModel,
    private val editorVm: EditorViewModel,
    private val outlineVm: OutlineViewModel,
    private val formatVm: FormatViewModel,
    private val param: String
) : FromSnowdance {

    override fun invoke() {
        val disabledActions = GsonHolder.gson.fromJson(this.param, Array<String>::class.java)
        contextMenuVm.updateDisabledActions(disabledActions)
        editorVm.updateBottomBarActions(disabledActions)
        formatVm.updateDisabledActions(disabledActions)
        // Only Undo and Redo are toggled here, and each one ends up either disabled or enabled on
        // both view models, never left in its previous state.
        arrayOf<ActionEnum>(IconAction.Undo, TitleIconAction.Redo).forEach {
            when {
                // Matching compares each action's name with the array entries exactly, so an array
                // holding only Undo's name disables Undo and enables Redo.
                disabledActions.contains(it.name) -> {
                    editorVm.disable(it)
                    outlineVm.disable(it)
                }
                else -> {
                    editorVm.enable(it)
                    outlineVm.enable(it)
                }
            }
        }
    }
}
