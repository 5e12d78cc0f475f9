/*
 * Receives JSON messages from JavaScript in the WebView and runs a command for each one. handle
 * decodes the message on the calling thread, posts the command run to the view's queue, then logs
 * the message, so logging usually happens before the command runs. The two content-changed names
 * map to OnContentChanged with a save flag, and every other name is built reflectively. Exceptions
 * thrown while a command is built or run are logged and reported, not rethrown.
 */
package net.fenbevo.doughnut.editor.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import com.google.gson.Gson
import net.fenbevo.doughnut.editor.model.enums.InterfaceName
import net.fenbevo.doughnut.editor.webview.commands.AbstractInterfaceCommand
import net.fenbevo.doughnut.editor.webview.commands.OnContentChanged
import net.fenbevo.doughnut.util.ErrorReporter
import net.fenbevo.doughnut.util.HasLogger

class JSInterface(private val view: WebView) {

    @Keep
    private data class Message(val name: InterfaceName, val param: String)

    private val logger = HasLogger.getLogger("JSInterface")

    // Other commands are created reflectively from the class name the interface names.
    private fun instantiateCommand(
        name: InterfaceName
    ): AbstractInterfaceCommand {
        /**
         * The named class needs a public no-argument constructor, and the cast fails for
         * non-command classes; both errors surface inside runCommand's try.
         */
        return Class.forName(name.clz).kotlin.java.newInstance() as AbstractInterfaceCommand
    }

    private fun commandFor(name: InterfaceName): AbstractInterfaceCommand {
        return when (name) {
            // true commits the content (save mode); false only notifies observers when the
            // document is already modified.
            InterfaceName.ON_CONTENT_CHANGED -> OnContentChanged(true)
            InterfaceName.ON_OUTLINER_CHANGED -> OnContentChanged(false)
            else -> instantiateCommand(name)
        }
    }

    private fun runCommand(msg: Message, msgStr: String) {
        try {
            commandFor(msg.name).apply {
                // Set before execute because commands read it; OnRendered casts it to an Activity.
                context = view.context
                execute(msg.param)
            }
        } catch (e: Exception) {
            // Logs the raw message string so the failing input can be seen.
            logger.error("Something wrong while handling: $msgStr.", e)
            ErrorReporter.report(e)
        }
    }

    private fun logMessage(message: Message) {
        // For these names only the name is logged and param is left out; other messages are logged
        // whole.
        val msg = when (message.name) {
            InterfaceName.ON_CONTENT_CHANGED,
            InterfaceName.INIT_SNOWBIRD,
            InterfaceName.ON_NODE_INFO_CHANGED,
            InterfaceName.ON_SELECTED_CHANGED,
            InterfaceName.ON_TAP_VIEW,
            InterfaceName.WRITE_BASE64 -> message.name.toString()
            else -> message.toString()
        }
        logger.info(msg)
    }

    /**
     * Parse errors propagate out of handle, because parsing happens outside runCommand's try.
     */
    private fun parseMessage(msgStr: String) = Gson().fromJson(msgStr, Message::class.java)

    @JavascriptInterface
    fun handle(msgStr: String) {
        parseMessage(msgStr).also { msg ->
            view.post {
                runCommand(msg, msgStr)
            }
            logMessage(msg)
        }
    }
}
