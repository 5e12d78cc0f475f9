package editor.actions

/**
 * Adds a sibling topic before the selected one (Shift+Enter). Behaviour comes from
 * BaseTopicAction; only the action type differs.
 */
class AddTopicBeforeAction : BaseTopicAction() {
    override val actionType: String
        get() = "ADD_TOPIC_BEFORE"
}
