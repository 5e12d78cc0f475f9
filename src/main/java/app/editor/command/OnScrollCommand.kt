/*
 * Sends ON_SCROLL with both scroll coordinates converted through the unit converter.
 */
package app.editor.command

class OnScrollCommand(
    private val positionX: Int,
    private val positionY: Int
) : BaseJsAction() {
    override fun getName() = "ON_SCROLL"
    /**
     * Each coordinate goes through getUnitConverter().convert separately before being placed in
     * the literal.
     */
    override fun getPayload() =
            "{x:${getUnitConverter().convert(positionX)},y:${getUnitConverter().convert(positionY)}}"
}
