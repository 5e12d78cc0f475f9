/*
 * Base for actions that launch another activity for a result, gated behind a purchase check keyed
 * on the action name's last word.
 */
package editor.actions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import app.common.CrashHandler
import app.common.showLongToast
import app.service.AppEnvironment
import java.util.Locale

abstract class ActivityAction : EditorAction() {

    /**
     * When the purchase check returns true the intent is not started; context must be an Activity
     * or the cast throws.
     */
    protected fun startActivityIfAvailable(intent: Intent, requestCode: Int) {
        // The feature key is the lower-cased last word of the action name
        if (AppEnvironment.showPurchaseIfRequired(context, actionType.substringAfterLast("_").lowercase(Locale.ENGLISH))) {
            return
        } else {
            try {
                (context as Activity).startActivityForResult(intent, requestCode)
                statusVm().ignore(true)
            } catch (e: ActivityNotFoundException) {
                // A missing handler app is recorded and its message toasted; a null message shows
                // no toast.
                CrashHandler.recordException(e)
                e.message?.also {
                    showLongToast(it)
                }
            }
        }
    }
}
