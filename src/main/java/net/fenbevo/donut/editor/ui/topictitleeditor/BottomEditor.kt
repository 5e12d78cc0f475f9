package net.fenbevo.donut.editor.ui.topictitleeditor

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import app.editor.command.ChangeTitleCommand
import editor.title.TitleEditText
import viewmodel.commandVm
import viewmodel.titleEditVm
import app.editor.vm.editedTitle
import app.editor.vm.editingTopic
import app.editor.vm.isSyncSuspended
import app.editor.vm.titleState
import app.editor.vm.update

class BottomEditor @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TitleEditText(context, attrs, defStyle) {
    // Set when the edit state was pushed by the delayed message, so the echoed title is skipped once.
    private var pendingSuppress: Boolean = false
    private val handler = Handler { msg ->
        if (msg.what == 0) {
            pendingSuppress = true
            dispatchEditState()
        }
        false
    }

    override fun syncText() {
        super.syncText()
        if (titleEditVm().isSyncSuspended()) return
        // Debounce: each sync restarts a 500 ms timer, so the title is dispatched only after 500
        // ms without further syncs.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 500)
    }

    override fun dispatchEditState() {
        // A direct dispatch cancels any pending delayed one, so the same edit is not sent twice.
        handler.removeMessages(0)
        val editedTitle = titleEditVm().editedTitle()
        commandVm().execute(ChangeTitleCommand(editedTitle, titleEditVm().editingTopic()))
        if (pendingSuppress) titleEditVm().titleState().update(editedTitle)
    }

    override fun resetTitle(title: String) {
        // Only the first setTitle after a delayed dispatch is skipped; any call clears the flag.
        // A title the model sets (an opened edit, or a typed title sent with a new topic) is no
        // edit to send, so the delayed dispatch that typing or this text started is dropped.
        if (!pendingSuppress) super.resetTitle(title).also { handler.removeMessages(0) }
        pendingSuppress = false
    }
}
