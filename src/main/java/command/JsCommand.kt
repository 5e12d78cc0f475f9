package command

import jsaction.JsAction

/** A call into the presentation page's script (window.presenter): the script that runs it. */
open class JsCommand(private val script: String) : JsAction {
    /** A call window.presenter.<name>(<arguments>); arguments go as JSON strings (null as null). */
    constructor(name: String, vararg arguments: String?) : this(
        "window.presenter && window.presenter.$name(" + arguments.joinToString(",") {
            it?.let { a -> "\"" + a.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" } ?: "null"
        } + ")"
    )

    fun script(): String = script

    override fun dispatch(evaluate: (String) -> Unit) = evaluate(script)

    override fun toString() = script
}

/** The next step of the presentation (the next topic or slide). */
class Forward : JsCommand("window.presenter && window.presenter.forward()")

/** The previous step. */
class Backward : JsCommand("window.presenter && window.presenter.backward()")

/** The next slide, skipping the steps inside the current one. */
class FastForward : JsCommand("window.presenter && window.presenter.fastForward()")

/** The previous slide, skipping the steps inside it. */
class FastBackward : JsCommand("window.presenter && window.presenter.fastBackward()")
