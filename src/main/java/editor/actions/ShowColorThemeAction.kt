/*
 * Execution only calls closeSheet on the theme model.
 */
package editor.actions

class ShowColorThemeAction : EditorAction() {
    override val actionType: String
        get() = "SHOW_COLOR_THEME"

    override fun execute() {
        themeModel.closeSheet()
    }
}
