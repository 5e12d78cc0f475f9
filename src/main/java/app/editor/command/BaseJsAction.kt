package app.editor.command

import app.common.Loggable

abstract class BaseJsAction : BaseCommand(), JsAction {
    open fun getPayload() = ""
    /** A text payload is quoted even when it starts with "{". */
    protected open val isText = false
    /**
     * Defaults to a no-op, so dispatch before setCallback drops the script.
     */
    private var callback: (String) -> Unit = NoOpCallback

    open fun getCallback(): (String) -> Unit = callback

    // Object payloads are passed as they are, any other payload as a quoted string.
    private fun buildScript(): String {
        // The empty check must stay first, because payload[0] throws on an empty string. An empty
        // payload adds no argument, e.g. dispatchToWebView('ADD_BOUNDARY').
        val data = when {
            getPayload() == "" -> getPayload()
            // Object literals go in unquoted. Anything else is quoted, so sheet index 2 becomes
            // '2'.
            getPayload()[0] == '{' && !isText -> getPayload()
            else -> "'${getPayload().replace("\\", "\\\\").replace("'", "\\\'").replace("\n", "\\n").replace("\r", "\\r")}'"
        }
        val separator = if (data != "") ", " else ""
        return "javascript:dispatchToWebView('${getName()}'$separator$data)"
    }

    // Frequent events are not logged.
    private fun logUnhandled() {
        when (getName()) {
            "SET_DEVICE_SCALE",
            "ON_SCROLL",
            "INIT",
            "ON_SCROLL_END",
            "ON_FLING_END" -> return
            else -> Loggable.getLogger2("JA").debug(getName())
        }
    }

    override fun setCallback(cb: (String) -> Unit) {
        callback = cb
    }

    override fun dispatch() {
        getCallback()(buildScript())
        logUnhandled()
    }

    private object NoOpCallback : (String) -> Unit {
        override fun invoke(p1: String) {}
    }
}
