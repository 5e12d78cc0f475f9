/*
 * Switches the editor to the ShowingLinkMenu state without posting any command.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingLinkMenu

class ShowLinkMenuAction : EditorAction() {
    override val actionType = "SHOW_LINK_MENU"
    override fun execute() {
        transitTo(ShowingLinkMenu())
    }
}
