package jsaction

import androidx.lifecycle.LiveData

/** A command to a page: dispatching it hands its script to a web view's evaluator. */
fun interface JsAction {
    fun dispatch(evaluate: (String) -> Unit)
}

/** A stream of page commands that slide web views follow. */
interface JsActionSource {
    val events: LiveData<JsAction>
}
