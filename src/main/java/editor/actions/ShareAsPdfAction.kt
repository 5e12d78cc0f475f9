/*
 * Pairs the action type SHARE_PDF with ShareType.PDF and inherits its sharing from ShareAction.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.ShareType

class ShareAsPdfAction : ShareAction() {
    override val actionType: String
        get() = "SHARE_PDF"
    override val shareType: ShareType
        get() = ShareType.PDF
}
