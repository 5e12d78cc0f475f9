/*
 * Handles Esc through ordered checks, and only the first check that matches acts. Esc is ignored
 * while loading before the first render. Otherwise the first detached panel in list order is
 * attached. Otherwise, unless the state is PreparingToQuit, the state changes. Unlike
 * PressBackAction, it has no outliner-deltas check and leaves colorPickerModel, shapeVm and
 * themeModel out of its panel list.
 */
package editor.actions

import app.common.exts.isFalse
import net.fenbevo.donut.editor.states.BeforeFirstRender
import net.fenbevo.donut.editor.states.PreparingSharedFile
import net.fenbevo.donut.editor.states.PreparingToQuit
import net.fenbevo.donut.editor.states.ShowingSharePanel

class PressEscAction : EditorAction() {
    override val actionType: String
        get() = "PRESS_ESC"

    override fun execute() {
        // Both conditions must hold; loading in any other state falls through to the panel check.
        if (statusVm().loading && stateManager.current is BeforeFirstRender) {
            // Do nothing when init
        } else if (arrayOf(
                fontModel,
                cipherModel,
                mathJaxModel,
                attachmentModel,
                colorModel,
                audioModel,
                popupModel,
                skeletonModel,
                linkModel
        ).any { it.state.isFalse }) {
            // We just hide extension panel when press esc.
            arrayOf(
                fontModel,
                cipherModel,
                mathJaxModel,
                attachmentModel,
                colorModel,
                audioModel,
                popupModel,
                skeletonModel,
                linkModel
            ).first { it.state.isFalse }.attach()
        } else if (stateManager.current !is PreparingToQuit) {
            if (stateManager.current is PreparingSharedFile) {
                // If pressed while sending file, back to share panel.
                stateManager.post(ShowingSharePanel())
            } else {
                // Pops without checking canPop, whereas back handling checks canPop and otherwise
                // posts PreparingToQuit.
                stateManager.pop()
            }
        }
    }
}
