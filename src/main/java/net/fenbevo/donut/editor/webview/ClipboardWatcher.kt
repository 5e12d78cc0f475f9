/*
 * Forwards new text from the system clipboard as a sync command. startWatching registers this
 * object as the change listener, sets the flag and syncs once at once; each later notification
 * runs the same sync, and stopWatching unregisters and clears the flag. The flag lets repeated
 * start or stop calls do nothing and turns syncs into no-ops while stopped.
 */
package net.fenbevo.donut.editor.webview

import android.content.ClipboardManager
import android.content.Context
import app.base.AppContext2
import app.editor.command.OnSyncClipboardCommand
import app.common.Loggable
import viewmodel.commandVmOf

class ClipboardWatcher(private val context: Context) : Loggable,
    ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * Kept across stop and start, so restarting while the clipboard holds the last sent text sends
     * nothing.
     */
    private var lastText: String = ""
    private var listening = false

    private fun syncClipboard() {
        if (!listening) return
        try {
            val clipboard = AppContext2.clipboardManager()
            val primaryClip = clipboard.primaryClip ?: return
            // Only the first clip item is read; a clip without text returns without a command.
            val item = primaryClip.getItemAt(0) ?: return
            val text = item.text?.toString() ?: return
            // Repeated notifications with unchanged text do not issue a command.
            if (lastText == text) return
            lastText = text
            commandVmOf(context).execute(OnSyncClipboardCommand(text))
        } catch (e: Exception) {
            logger.info("Failed to sync clipboard.")
        }
    }

    fun startWatching() {
        if (listening) return
        try {
            AppContext2.clipboardManager().addPrimaryClipChangedListener(this)
            listening = true
            syncClipboard()
        } catch (e: Exception) {
            logger.warn("Failed to add primary clip change listener. $e")
        }
    }

    fun stopWatching() {
        if (!listening) return
        try {
            AppContext2.clipboardManager().removePrimaryClipChangedListener(this)
            listening = false
        } catch (e: Exception) {
            logger.warn("Failed to remove primary clip change listener. $e")
        }
    }

    override fun onPrimaryClipChanged() {
        syncClipboard()
    }
}
