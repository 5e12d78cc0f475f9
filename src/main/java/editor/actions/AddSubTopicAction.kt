/*
 * Supplies only the ADD_SUB_TOPIC action type and inherits its execution from BaseTopicAction.
 */
package editor.actions

class AddSubTopicAction : BaseTopicAction() {
    override val actionType: String
        get() = "ADD_SUB_TOPIC"
}
