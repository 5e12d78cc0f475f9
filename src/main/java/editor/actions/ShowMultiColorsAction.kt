/*
 * Execution only calls detach on colorModel; no command is posted and no transition happens.
 */
package editor.actions

class ShowMultiColorsAction : EditorAction() {
    override val actionType = "SHOW_MULTI_COLORS"
    override fun execute() {
        colorModel.detach()
    }
}
