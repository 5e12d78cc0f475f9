/*
 * Turns multi colors on or off through a single command.
 */
package editor.actions

class ToggleMultiColorsAction : ToggleStyleAction() {
    override val actionType = "TOGGLE_MULTI_COLORS"

    override fun execute() {
        // When enabled, the current color name is used, falling back to the first palette name;
        // when disabled, "none" is sent.
        val colors = if (isEnabledFlag) colorModel.colorName.value ?: colorModel.colorPaletteNames[0] else "none"
        commands.post(app.editor.command.ChangeMultiColorsAction(colors))
    }
}
