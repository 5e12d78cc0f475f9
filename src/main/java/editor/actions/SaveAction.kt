/*
 * Always shows a 'Saved.' toast, but calls save only when contentVm.isNew is false.
 */
package editor.actions

import app.common.showShortToast

class SaveAction : EditorAction() {
    override val actionType = "SAVE"

    override fun execute() {
        showShortToast("Saved.")
        if (!contentVm.isNew) {
            contentVm.save()
        }
    }
}
