/*
 * Pairs the action type SHARE_FENBEVO with ShareType.THUMBNAIL and inherits its sharing from
 * ShareAction.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.ShareType

class ShareFenbevoAction : ShareAction() {
    override val actionType: String
        get() = "SHARE_FENBEVO"
    override val shareType: ShareType
        get() = ShareType.THUMBNAIL
}
