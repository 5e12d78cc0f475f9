/*
 * Execution only calls openSheet on the theme model.
 */
package editor.actions

class ShowSkeletonThemeAction : EditorAction() {
    override val actionType: String
        get() = "SHOW_SKELETON_THEME"

    override fun execute() {
        themeModel.openSheet()
    }
}
