/*
 * Pushes the title from this editor into topicTitleVm, debounced by 500 ms through a Handler on
 * the thread that created the view. Each scheduleFlush queues message 0 unless editorVm reports
 * typing. When the message fires, pendingFlush is set and flush normalizes the title to plain text
 * and sends it on. The next setTitle call is then dropped, and that call clears the flag.
 */
package net.fenbevo.doughnut.editor.ui.topictitleeditor

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import ne.TitleEditor
import net.fenbevo.doughnut.util.normalize
import net.fenbevo.doughnut.util.toPlainText
import oe.editorVm
import oe.topicTitleVm
import ud.TitleChange

class BottomEditor @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TitleEditor(context, attrs, defStyle) {
    companion object;

    /**
     * Handler built with a callback, so queued messages go to onHandleMessage on this thread's
     * looper.
     */
    private val handler = Handler { onHandleMessage(it) }
    /**
     * True from a timed flush until the next setTitle; it decides whether flush also writes
     * editorVm.content.
     */
    private var pendingFlush = false

    private fun onHandleMessage(msg: Message): Boolean {
        when (msg.what) {
            0 -> {
                pendingFlush = true
                flush()
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false
    }

    override fun scheduleFlush() {
        super.scheduleFlush()
        if (editorVm.isTyping) return
        // Removing before sending restarts the delay: edits at 0 ms and 300 ms give a single flush
        // at 800 ms.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 500)
    }

    override fun flush() {
        // A direct flush cancels any queued timed flush, so the same title is not sent twice.
        handler.removeMessages(0)
        val text = editorVm.title.normalize().toPlainText()
        topicTitleVm.setTitle(TitleChange(text, editorVm.sheetId))
        // Only flushes started by the timer update editorVm.content.
        if (pendingFlush) editorVm.content.updateTitle(text)
    }

    override fun setTitle(title: String) {
        // Skips the one title that arrives right after a timed flush, then clears the flag in
        // either case.
        if (!pendingFlush) super.setTitle(title)
        pendingFlush = false
    }
}
