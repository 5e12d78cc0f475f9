/*
 * Sends CHANGE_FONT_STYLE, choosing the ITALIC or NORMAL TextStyle value from a flag.
 */
package app.editor.command

import net.fenbevo.donut.editor.model.enums.TextStyle

class FontStyleCommand(private val italic: Boolean) : BaseJsAction() {
    override fun getName() = "CHANGE_FONT_STYLE"
    /**
     * true gives TextStyle.ITALIC.value and false gives TextStyle.NORMAL.value.
     */
    override fun getPayload() = if (italic) TextStyle.ITALIC.value else TextStyle.NORMAL.value
}
