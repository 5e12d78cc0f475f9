package command

import jsaction.JsAction

/** A page command that calls one function of the presentation page (window.presenter). */
open class JsCommand(private val script: String) : JsAction {
    override fun dispatch(evaluate: (String) -> Unit) = evaluate(script)

    override fun toString() = script
}

/** The next step of the presentation (the next topic or slide). */
class Forward : JsCommand("presenter.forward()")

/** The previous step. */
class Backward : JsCommand("presenter.backward()")

/** The next slide, skipping the steps inside the current one. */
class FastForward : JsCommand("presenter.fastForward()")

/** The previous slide, skipping the steps inside it. */
class FastBackward : JsCommand("presenter.fastBackward()")
