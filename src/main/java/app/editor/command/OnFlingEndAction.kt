/*
 * Sends ON_FLING_END without payload; BaseJsAction skips logging this name.
 */
package app.editor.command

class OnFlingEndAction : BaseJsAction() {
    override fun getName() = "ON_FLING_END"
}
