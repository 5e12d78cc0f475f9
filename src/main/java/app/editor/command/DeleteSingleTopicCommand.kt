/*
 * Sends the DELETE_SINGLE_TOPIC action, which has no payload override.
 */
package app.editor.command

class DeleteSingleTopicCommand: BaseJsAction() {
    override fun getName() = "DELETE_SINGLE_TOPIC"
}
