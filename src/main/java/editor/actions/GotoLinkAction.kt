/*
 * Moves the editor into the StartBrowsingLink state without posting any command.
 */
package editor.actions

import net.fenbevo.donut.editor.states.StartBrowsingLink

class GotoLinkAction : EditorAction() {
    override val actionType = "GOTO_LINK"
    override fun execute() {
        transitTo(StartBrowsingLink())
    }
}
