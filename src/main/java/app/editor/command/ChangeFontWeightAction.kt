/*
 * Sends CHANGE_FONT_WEIGHT with the enum name BOLD or REGULAR, which buildScript quotes as text.
 */
package app.editor.command

import net.fenbevo.donut.editor.model.enums.TextWeight

class ChangeFontWeightAction(
    private val bold: Boolean
) : BaseJsAction() {
    override fun getName() = "CHANGE_FONT_WEIGHT"
    override fun getPayload() = (if (bold) TextWeight.BOLD else TextWeight.REGULAR).name
}
