/*
 * Supplies only the ADD_TOPIC_AFTER action type and inherits its execution from BaseTopicAction.
 */
package editor.actions

class AddTopicAfterAction : BaseTopicAction() {
    override val actionType: String
        get() = "ADD_TOPIC_AFTER"
}
