/*
 * Finishes the activity only when uiStatesVm.state is PreparingToQuit and the content is not
 * read-only. A flagged editor also removes its task. The context must be an Activity.
 */
package net.fenbevo.donut.editor.states

import android.app.Activity

class LeavingEditorActivity() : AbstractUIState() {

    override fun switchIn() {
        if (uiStatesVm.state is PreparingToQuit && !contentVm.isReadOnly) {
            if (editorVm.isFlagged) {
                (context as Activity).finishAndRemoveTask()
            } else {
                (context as Activity).finish()
            }
        }
    }
}
