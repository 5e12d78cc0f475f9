/*
 * An EditText that sends key presses through ShortcutMap before normal handling. With no physical
 * keyboard, only Delete is tried as a shortcut. With a hardware keyboard, every key is tried, and
 * Enter, DPAD up/down and Tab are always swallowed. A Tab that the IME commits as "\t" is caught
 * by the wrapped InputConnection and replayed as a synthetic Tab key event. That event copies the
 * Shift state from lastKeyEvent, which dispatchKeyEvent records.
 */
package net.fenbevo.doughnut.quickentry.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import androidx.appcompat.widget.AppCompatEditText

import net.fenbevo.doughnut.R

import shortcut.ShortcutMap

class QEEditText(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Most recent hardware ACTION_DOWN event other than Tab; commitText reads its Shift state and
     * clears it after each intercepted Tab.
     */
    private var lastKeyEvent: KeyEvent? = null

    private fun findShortcut(event: KeyEvent) =
        ShortcutMap.shortcuts[ShortcutMap.keyOf(event)]

    /**
     * Only key-down events can fire a shortcut; up events, unmapped keys and shortcuts returning
     * false give false so the caller falls through.
     */
    private fun handleShortcut(event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return findShortcut(event)?.execute(context) ?: false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // KEYBOARD_NOKEYS means no physical keyboard; this is rechecked on every event, so
        // attaching or removing a keyboard changes behaviour immediately.
        val isHardware = context.resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS
        if (!isHardware) {
            // On a software keyboard only Delete is offered to ShortcutMap; every other key goes
            // straight to super.
            if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                val isHandled = handleShortcut(event)
                if (isHandled) return true
            }
        } else {
            if (event.keyCode != KeyEvent.KEYCODE_TAB) {
                // Don't recording Tab event because we want to handle it in the InputConnection.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    lastKeyEvent = event
                }
            }
            if (handleShortcut(event)) return true
            // These keys are consumed even when no shortcut matched, so super never gets to apply
            // its own handling to them.
            when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER -> return true
                KeyEvent.KEYCODE_DPAD_UP -> return true
                KeyEvent.KEYCODE_DPAD_DOWN -> return true
                KeyEvent.KEYCODE_TAB -> return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val delegate = super.onCreateInputConnection(outAttrs)
        // Wrapping the delegate lets a "\t" committed by the IME be intercepted before it reaches
        // the text.
        return TabInterceptingConnection(delegate, true)
    }

    private inner class TabInterceptingConnection(target: InputConnection, mutable: Boolean) :
        InputConnectionWrapper(target, mutable) {

        override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
            val isHardware =
                context.resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS
            // A committed "\t" is run as a Tab shortcut instead of being inserted.
            if (isHardware && text.toString() == "\t") {
                (lastKeyEvent?.isShiftPressed == true).let { isShift ->
                    val event = if (isShift) {
                        // Example: if the last recorded key-down had Shift held, this builds Tab
                        // with META_SHIFT_ON; otherwise a plain Tab key-down is built.
                        KeyEvent(
                            0L,
                            0L,
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_TAB,
                            0,
                            KeyEvent.META_SHIFT_ON,
                        )
                    } else KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB)
                    // The shortcut result is ignored; the "\t" is dropped either way.
                    handleShortcut(event)
                }
                lastKeyEvent = null
                return false
            }
            return super.commitText(text, newCursorPosition)
        }
    }

    /**
     * Two-argument constructor used for XML inflation, defaulting to the editTextStyle theme
     * attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)
}
