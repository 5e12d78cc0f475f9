/*
 * Supplies only the ADD_FLOATING_TOPIC action type and inherits its execution from
 * BaseTopicAction.
 */
package editor.actions

class AddFloatingTopicAction : BaseTopicAction() {
    override val actionType: String
        get() = "ADD_FLOATING_TOPIC"
}
