package web

/** An event a page reported, with its arguments (JSON text as the page sent it). */
class WebEvent(val name: String, vararg val arguments: String?) {
    override fun toString() = "$name(${arguments.joinToString()})"
}
