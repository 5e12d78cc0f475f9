/*
 * A share action whose type is fixed to ShareType.MARKDOWN; all other behaviour is inherited.
 */
package editor.actions

import net.fenbevo.donut.editor.model.enums.ShareType

class ShareMarkdownAction : ShareAction() {
    override val actionType: String = "SHARE_MARKDOWN"
    override val shareType: ShareType
        get() = ShareType.MARKDOWN
}
