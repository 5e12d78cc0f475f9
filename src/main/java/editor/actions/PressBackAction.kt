package editor.actions

import app.common.exts.isFalse
import net.fenbevo.donut.editor.states.BeforeFirstRender
import net.fenbevo.donut.editor.states.Normal
import net.fenbevo.donut.editor.states.PreparingSharedFile
import net.fenbevo.donut.editor.states.PreparingToQuit
import net.fenbevo.donut.editor.states.ShowingSharePanel

class PressBackAction : EditorAction() {
    override val actionType: String
        get() = "PRESS_BACK"

    /**
     * Checks run in order and only the first that matches acts. Back is ignored while busy before
     * the first render, and while outliner deltas are set during topic selection. Otherwise only
     * the first open (detached) panel in list order is attached, so repeated presses close open panels one at
     * a time in that order.
     */
    override fun execute() {
        if (statusVm().loading && stateManager.current is BeforeFirstRender) {
            // Do nothing when init
        } else if ((outlinerViewModel.deltas.value != null) && outlinerViewModel.isSelectingTopic()) {
            // Do nothing
        } else if (arrayOf(
                fontModel,
                cipherModel,
                mathJaxModel,
                attachmentModel,
                colorModel, colorPickerModel, shapeVm,
                audioModel,
                popupModel,
                skeletonModel,
                themeModel,
                linkModel
        ).any { it.state.isFalse }) {
            // We just hide extension panel when press back.
            arrayOf(
                fontModel,
                cipherModel,
                mathJaxModel,
                attachmentModel,
                colorModel, colorPickerModel, shapeVm,
                audioModel,
                popupModel,
                skeletonModel,
                themeModel,
                linkModel
            ).first { it.state.isFalse }.attach()
        } else if (stateManager.current !is PreparingToQuit) {
            // A poppable state returns to Normal. At the bottom, a shared file goes back to the
            // share panel and anything else starts quitting.
            val state = if (stateManager.canPop) {
                Normal()
            } else {
                if (stateManager.current is PreparingSharedFile) {
                    // If pressed back in sending file, back to share panel.
                    ShowingSharePanel()
                } else {
                    // Otherwise go to preparing quit.
                    PreparingToQuit()
                }
            }
            stateManager.post(state)
        }
    }
}
