/*
 * Receives JSON messages from the page script through handle, which parses them on the calling
 * thread and then runs the matching command on the WebView's thread via post. The two change names
 * map to OnContentChanged with true or false; any other name is created by reflection from the
 * class name its enum value carries. Failures while running a command are logged with the raw
 * message and recorded.
 */
package net.fenbevo.donut.editor.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import com.google.gson.Gson
import app.common.CrashHandler
import app.common.Loggable
import net.fenbevo.donut.editor.model.enums.InterfaceName
import net.fenbevo.donut.editor.webview.commands.AbstractInterfaceCommand
import net.fenbevo.donut.editor.webview.commands.OnContentChanged

class JSInterface(private val webView: WebView) {

    private val logger = Loggable.loggerFor("JSInterface")

    /**
     * Throws if the class is missing or lacks a public no-argument constructor; handle catches
     * this inside the posted block.
     */
    private fun loadCommandClass(name: InterfaceName): AbstractInterfaceCommand {
        val clz = Class.forName(name.clz)
        return clz.newInstance() as AbstractInterfaceCommand
    }

    private fun parseMessage(msgStr: String) = Gson().fromJson(msgStr, Message::class.java)

    private fun resolveCommand(name: InterfaceName): AbstractInterfaceCommand {
        return when (name) {
            InterfaceName.ON_CONTENT_CHANGED -> OnContentChanged(true)
            InterfaceName.ON_OUTLINER_CHANGED -> OnContentChanged(false)
            else -> loadCommandClass(name)
        }
    }

    @JavascriptInterface
    fun handle(msgStr: String) {
        // Parsing runs outside the try, so malformed JSON throws into the bridge call instead of
        // being logged.
        val msg = parseMessage(msgStr)
        webView.post {
            try {
                val command = resolveCommand(msg.name)
                command.context = webView.context
                command.execute(msg.param)
            } catch (e: Exception) {
                logger.error("Something wrong while handling: $msgStr.", e)
                CrashHandler.recordException(e)
            }
        }
        // Logging runs right after posting, so it usually comes before the command itself runs.
        logMessage(msg)
    }

    @Keep
    private data class Message(
        val name: InterfaceName, val param: String
    )

    private fun logMessage(msg: Message) {
        /**
         * Names in this set are logged by name only, leaving out the param; all others log the
         * whole message with its param.
         */
        val shortContentNames = setOf(
            InterfaceName.ON_CONTENT_CHANGED,
            InterfaceName.INIT_SNOWBIRD,
            InterfaceName.ON_NODE_INFO_CHANGED,
            InterfaceName.ON_SELECTED_CHANGED,
            InterfaceName.ON_TAP_VIEW,
            InterfaceName.WRITE_BASE64
        )
        val content = when (msg.name) {
            in shortContentNames -> msg.name.toString()
            else -> msg.toString()
        }
        logger.info(content)
    }
}
