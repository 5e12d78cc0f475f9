/*
 * Sends PREPARE_PRINT for a share, with the share type, sheet index and watermark flag.
 */
package app.editor.command

import net.fenbevo.donut.editor.model.enums.ShareType

class PreparePrintShareCommand(
    private val type: ShareType,
    private val index: Int,
    private val withWatermark: Boolean
) : BaseJsAction() {
    override fun getName() = "PREPARE_PRINT"
    /**
     * The type is placed through its string form; for example, index 2 without a watermark ends in
     * "index: 2, withWatermark: false}".
     */
    override fun getPayload() =
        "{type: '" + type + "', index: " + index + ", withWatermark: " + withWatermark + "}"
}
