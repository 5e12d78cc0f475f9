package net.fenbevo.donut.editor.states

import net.fenbevo.donut.editor.model.enums.ShareType

class PreparingToQuit : AbstractUIState() {
    override fun switchIn() {
        editorVm.setArmed(true)
        // Protected content that has rendered and has at least one valid sheet gets a thumbnail
        // print instead of leaving now. The sheets value must be non-null here.
        if (contentVm.isPasswordProtected &&
            uiStatesVm.state !is BeforeFirstRender && uiStatesVm.state !is FailedToOpen &&
            contentVm.sheets.value!!.validSize > 0
        ) {
            printVm.updatePrintParams(ShareType.THUMBNAIL, false)
        } else if (!contentVm.isNew) {
            // Passes true only if uiStatesVm.state is already a PreparingToQuit when this entry
            // runs.
            contentVm.compress((uiStatesVm.state is PreparingToQuit))
            handler.post { uiStatesVm.transitionTo(LeavingEditorActivity()) }
        } else {
            handler.post { uiStatesVm.transitionTo(LeavingEditorActivity()) }
        }
    }
}
