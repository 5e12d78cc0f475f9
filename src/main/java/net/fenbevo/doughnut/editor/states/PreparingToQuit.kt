/*
 * Before leaving, generates a thumbnail only for opened content with valid sheets after a real
 * render; otherwise it marks content as opening and posts the switch to LeavingEditorActivity.
 */
package net.fenbevo.doughnut.editor.states

import net.fenbevo.doughnut.editor.model.Sheets
import net.fenbevo.doughnut.editor.model.enums.ShareType

class PreparingToQuit : AbstractUIState() {
    override fun switchIn() {
        editorVm.lockEditor(true)
        // Throws if sheets holds no value while content is opened.
        if (contentVm.isOpened() && (contentVm.sheets().value()!! as Sheets).validSize > 0 &&
            uiStatesVm.currentState() !is BeforeFirstRender && uiStatesVm.currentState() !is FailedToOpen
        )
            printVm.generate(ShareType.THUMBNAIL, false)
        else {
            // set the opening flag as this state is switched in
            if (!contentVm.isOpening())
                contentVm.setOpening(true)
            handler.post { uiStatesVm.switchTo(LeavingEditorActivity()) }
        }
    }
}
