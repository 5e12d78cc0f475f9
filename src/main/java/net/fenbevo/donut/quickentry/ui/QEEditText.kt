/*
 * Routes hardware-keyboard keys through KeyMapper shortcuts before normal text handling. With a
 * physical keyboard, each key is offered to a shortcut first, and up, down, enter and tab are
 * swallowed even when no shortcut takes them; without one, only delete is offered. The wrapped
 * InputConnection intercepts a tab committed as text by an input method and replays it as a
 * tab-key shortcut, reading the last non-tab key-down remembered by dispatchKeyEvent to decide
 * whether shift was held.
 */
package net.fenbevo.donut.quickentry.ui

import app.quickentry.actions.ActionExecutor
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import app.quickentry.actions.KeyMapper

class QEEditText(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Last non-tab key-down seen while a hardware keyboard is present; read and cleared by
     * commitText.
     */
    private var pendingKeyEvent: KeyEvent? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)

    private fun KeyEvent.findAction(): ActionExecutor? = KeyMapper.shortcuts[KeyMapper.keyOf(this)]

    /**
     * Only key-down runs a shortcut; key-up events and keys without a mapping return false so
     * dispatch continues normally.
     */
    private fun KeyEvent.runShortcut(): Boolean {
        if (this.action == KeyEvent.ACTION_DOWN) {
            return this.findAction()?.execute(context) ?: false
        }
        return false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val configuration = context.resources.configuration
        if (configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
            // Tab is excluded so the remembered event stays the key before it, such as a shift
            // press, whose modifier state commitText checks.
            if (event.keyCode != KeyEvent.KEYCODE_TAB) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    pendingKeyEvent = event
                }
            }
            if (event.runShortcut()) return true
            when (event.keyCode) {
                // These keys never reach the default handling, so the field itself does not move
                // focus or insert line breaks or tabs.
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_TAB,
                -> {
                    return true
                }
            }
        } else {
            if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.runShortcut()) return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // The wrapper is mutable, and no connection is returned when the base view offers none.
        return super.onCreateInputConnection(outAttrs)?.let { TabInputConnection(it, true) }
    }

    private inner class TabInputConnection(target: InputConnection, mutable: Boolean) :
        InputConnectionWrapper(target, mutable) {
        override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
            val configuration = context.resources.configuration
            if (configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
                // A tab committed as text is handled as a tab key shortcut instead
                if (text.toString() == "\t") {
                    val pending = pendingKeyEvent
                    if (pending != null && pending.isShiftPressed) {
                        // The synthetic event carries META_SHIFT_ON so KeyMapper.keyOf can map it
                        // to a different shortcut than a plain tab.
                        val event = KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 0, KeyEvent.META_SHIFT_ON)
                        event.runShortcut()
                    } else {
                        KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB).runShortcut()
                    }
                    pendingKeyEvent = null
                    // The tab text is not passed to the target, so no tab character enters the
                    // field; the shortcut's own result is ignored.
                    return false
                }
            }
            return super.commitText(text, newCursorPosition)
        }
    }
}
