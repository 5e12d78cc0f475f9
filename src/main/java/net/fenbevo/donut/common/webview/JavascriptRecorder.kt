package net.fenbevo.donut.common.webview

/**
 * The scripts most recently run in a WebView, newest first, so that a javascript error can be
 * reported together with the code that may have raised it. Only the last [capacity] are kept.
 */
class JavascriptRecorder(private val capacity: Int = 10) {
    private val scripts = ArrayDeque<String>()

    @Synchronized
    fun record(script: String) {
        scripts.addFirst(script)
        if (scripts.size > capacity) scripts.removeLast()
    }

    @Synchronized
    fun records(): List<String> = scripts.toList()
}
