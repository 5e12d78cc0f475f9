/*
 * Sends CHANGE_FONT_EFFECTS with the font family plus the effect's weight and style values.
 */
package app.editor.command

import net.fenbevo.donut.editor.model.format.FontEffect

class ChangeFontEffectsCommand(
    private val fontFamily: String,
    private val effect: FontEffect
) : BaseJsAction() {
    override fun getName() = "CHANGE_FONT_EFFECTS"
    /**
     * Both effect.weight and effect.style must be non-null, or the !! throws here.
     */
    override fun getPayload(): String =
        "{family:'$fontFamily',weight:'${effect.weight!!.value}',style:'${effect.style!!.value}'}"
}
