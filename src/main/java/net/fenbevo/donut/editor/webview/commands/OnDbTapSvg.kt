/*
 * Parses a JSON tap payload with a size and scroll offsets and posts it to the editor bridge.
 */
package net.fenbevo.donut.editor.webview.commands

import androidx.annotation.Keep
import com.google.gson.Gson

class OnDbTapSvg : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        Param.parse(param).run {
            // The converted sizes are built but the parsed values are posted.
            Param(
                width = editorBridge.cacheIntSize(width),
                height = editorBridge.cacheIntSize(height),
                scrollX = editorBridge.cacheIntSize(scrollX),
                scrollY = editorBridge.cacheIntSize(scrollY),
            )
            editorBridge.postTapParam(this)
        }
    }

    @Keep
    data class Param(
        val width: Int,
        val height: Int,
        val scrollX: Int,
        val scrollY: Int,
    ) {
        companion object {
            /**
             * Malformed JSON throws JsonSyntaxException, which propagates out of execute.
             */
            fun parse(string: String): Param = Gson().fromJson(string, Param::class.java)
        }
    }
}
