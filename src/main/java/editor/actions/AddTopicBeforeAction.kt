package editor.actions

class AddTopicBeforeAction : BaseTopicAction() {
    override val actionType: String
        get() = "ADD_TOPIC_BEFORE"
}
