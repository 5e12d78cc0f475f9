/*
 * Base for actions whose payload is just the id; subclasses supply getName.
 */
package app.editor.command

abstract class PayloadAction(
    private val id: String
) : BaseJsAction() {
    override fun getPayload() = id
}
