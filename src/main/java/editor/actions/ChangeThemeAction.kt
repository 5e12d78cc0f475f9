/*
 * Selects the theme in themeVm, arms the action bus for 1000 ms, then posts a theme-change
 * command.
 */
package editor.actions

import app.editor.command.ChangeThemeCommand
import net.fenbevo.donut.editor.model.SkeletonColor

class ChangeThemeAction(private val theme: SkeletonColor.Theme) : EditorAction() {
    override val actionType: String = "CHANGE_THEME"

    override fun execute() {
        themeVm.selectTheme(theme)
        actionBus.setArmed(true, elapsed = 1000L)
        // Colour themes send the id under colorId and others under skeletonId, so a colour theme
        // with id 7 gives {'colorId': '7'}.
        val tag = if (theme.isColor) "colorId" else "skeletonId"
        scaleVm.postAction(ChangeThemeCommand("{'$tag': '${theme.id}'}"))
    }
}
