/*
 * Sends ADD_TOPIC_WITH_ID with the topic type, reference id and topic data as an object literal.
 */
package app.editor.command

class AddTopicWithIdCommand(
    private val type: String,
    private val referenceId: String,
    private val topicData: String
) : BaseJsAction() {
    override fun getName() = "ADD_TOPIC_WITH_ID"
    /**
     * topicData is inserted without quotes, so it must already be a valid literal.
     */
    override fun getPayload() = "{type:'$type', referenceId:'$referenceId', topicData:$topicData}"
}
