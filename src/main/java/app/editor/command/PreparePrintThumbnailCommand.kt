/*
 * Sends PREPARE_PRINT with a fixed "thumbnail" type plus the index and watermark flag.
 */
package app.editor.command

class PreparePrintThumbnailCommand(
    private val index: Int,
    private val withWatermark: Boolean
) : BaseJsAction() {
    override fun getName() = "PREPARE_PRINT"
    /**
     * Uses the same action name as the share print; only the type field tells them apart.
     */
    override fun getPayload() =
        "{type:\"thumbnail\",index:$index,withWatermark:$withWatermark}"
}
