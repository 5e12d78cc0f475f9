/*
 * Sends CHANGE_MATH_JAX with the raw string; a leading brace skips quoting.
 */
package app.editor.command

class ChangeMathJaxAction(
    private val mathJax: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_MATH_JAX"
    override fun getPayload() = mathJax
}
