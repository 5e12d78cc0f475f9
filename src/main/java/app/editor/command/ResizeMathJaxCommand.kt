/*
 * Sends the RESIZE_MATH_JAX action, which has no payload override.
 */
package app.editor.command

class ResizeMathJaxCommand : BaseJsAction() {
    override fun getName() = "RESIZE_MATH_JAX"
}
