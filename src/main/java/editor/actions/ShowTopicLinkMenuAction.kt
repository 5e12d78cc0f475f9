/*
 * When run, moves the editor into the ShowingTopicLinkMenu state.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingTopicLinkMenu

class ShowTopicLinkMenuAction : EditorAction() {
    override val actionType = "SHOW_TOPIC_LINK_MENU"

    override fun execute() {
        transitTo(ShowingTopicLinkMenu())
    }
}
