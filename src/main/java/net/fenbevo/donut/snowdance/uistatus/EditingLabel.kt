/*
 * A locked state around the label editor. Entering tells the web side to show the editor and opens
 * the label model. Exiting may commit the edit, closes the model and reports the editor hidden.
 */
package net.fenbevo.donut.snowdance.uistatus

import labels.LabelChanges
import params.paramOf
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.LabelEditorViewModel as LabelViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class EditingLabel(
    snowdance: WebBridge, private val label: LabelViewModel, private val editor: EditorViewModel,
) : AbstractCollaborationLockUIStatus(snowdance) {

    private val web = snowdance


    private fun notifyLabelEditor(isShowing:Boolean) {
        val json = "{value: $isShowing}"
        web.notify("ToggleLabelEditor", json)
    }

    override fun enter() {
        notifyLabelEditor(true)
        label.open()
        super.enter()
    }

    override fun exit() {
        // The ids are read before close. A ChangeLabel action runs only when text is non-null and
        // isChanged is true, so an unchanged label sends nothing.
        val ids = label.ids()
        label.text()
            ?.let { if (label.isChanged()) it else null }
            ?.let { editor.exec(NoResAction.ChangeLabel, paramOf(LabelChanges.create(ids, it, label.extra()))) }
        label.close()
        notifyLabelEditor(false)
        super.exit()
    }
}
