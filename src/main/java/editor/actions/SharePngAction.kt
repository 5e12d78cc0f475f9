/*
 * Pairs the action type SHARE_PNG with ShareType.IMAGE and inherits its sharing from ShareAction.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.ShareType

class SharePngAction : ShareAction() {
    override val actionType: String
        get() = "SHARE_PNG"
    override val shareType: ShareType
        get() = ShareType.IMAGE
}
