package app.editor.command

class ChangeMultiColorsAction(
    colors: String
) : BaseJsAction() {
    override val name = "CHANGE_MULTI_COLORS"
    /**
     * Passed raw if colors starts with '{', quoted otherwise.
     */
    override val payload = colors
}
