/*
 * Base for share actions. Subclasses supply shareType, and execute moves to PreparingSharedFile
 * with that type and the confirmed flag. IMAGE and PDF shares that are not yet confirmed must pass
 * a purchase check first. Other types, and confirmed shares, go directly to the base
 * executeWithContext.
 */
package editor.actions

import android.content.Context
import app.service.AppEnvironment
import net.fenbevo.donut.editor.model.enums.ShareType
import net.fenbevo.donut.editor.states.PreparingSharedFile

abstract class ShareAction(var confirmed: Boolean = false) : EditorAction() {
    private val defaultShareType = ShareType.THUMBNAIL

    abstract val shareType: ShareType

    override fun executeWithContext(context: Context) {
        when (shareType) {
            ShareType.IMAGE, ShareType.PDF -> {
                if (confirmed) {
                } else {
                    val purchased: Boolean =
                        AppEnvironment.showPurchaseIfRequired(context, "share-" + shareType)
                    // A true result returns before super.executeWithContext, so the share is not
                    // started.
                    if (purchased) return
                }
            }
            else -> {
            }
        }
        super.executeWithContext(context)
    }

    override fun execute() {
        transitTo(PreparingSharedFile(shareType, confirmed))
    }
}
