/*
 * Supplies only the ADD_SUMMARY action type and inherits its execution from BaseTopicAction.
 */
package editor.actions

class AddSummaryAction : BaseTopicAction() {
    override val actionType: String
        get() = "ADD_SUMMARY"
}
