/*
 * Sends the BEFORE_TOPIC_LINK_SHOW action, which has no payload override.
 */
package app.editor.command

class BeforeTopicLinkShowCommand : BaseJsAction() {
    override fun getName() = "BEFORE_TOPIC_LINK_SHOW"
}
