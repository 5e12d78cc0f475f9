/*
 * Sends CHANGE_TOPIC_POSITIONING, where true maps to "free" and false maps to "fixed".
 */
package app.editor.command

class ChangeTopicPositioningCommand(
    private val free: Boolean
) : BaseJsAction() {
    override fun getName() = "CHANGE_TOPIC_POSITIONING"
    override fun getPayload() = if (free) "free" else "fixed"
}
