package app.editor.command

/**
 * Skipped by logUnhandled as a frequent event.
 */
class OnFlingEndAction : BaseJsAction() {
    override val name = "ON_FLING_END"
}
