package app.editor.command

class ChangeMathJaxAction(
    mathJax: String
) : BaseJsAction() {
    override val name = "CHANGE_MATH_JAX"
    /**
     * An empty string sends no argument at all.
     */
    override val payload = mathJax
}
