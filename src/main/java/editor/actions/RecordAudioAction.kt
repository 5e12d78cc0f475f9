/*
 * Shows the audio recorder panel only when the purchase check returns false and requestAudio
 * returns false; either returning true ends the call without the panel.
 */
package editor.actions

import android.app.Activity
import app.common.PermissionHelper
import net.fenbevo.donut.editor.states.ShowingAudioRecorderPanel
import app.service.AppEnvironment

class RecordAudioAction : EditorAction() {
    override val actionType = "RECORD_AUDIO"

    override fun execute() {
        if (AppEnvironment.showPurchaseIfRequired(context, actionType) || PermissionHelper.requestAudio(context as Activity)) {
            return
        }
        stateVm().postState(ShowingAudioRecorderPanel())
    }
}
