package command

/** A call into the presentation page's script: window.presenter.<name>(<arguments>). */
abstract class JsCommand(val name: String, private vararg val arguments: String?) {
    /** The script that runs the call; arguments go as JSON strings (null as null). */
    fun script(): String = "window.presenter && window.presenter.$name(" +
        arguments.joinToString(",") { it?.let { a -> "\"" + a.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" } ?: "null" } + ")"
}

class Forward : JsCommand("forward")

class Backward : JsCommand("backward")

class FastForward : JsCommand("fastForward")

class FastBackward : JsCommand("fastBackward")
