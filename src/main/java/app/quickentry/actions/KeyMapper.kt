package app.quickentry.actions

import android.view.KeyEvent

/**
 * Hardware-keyboard shortcuts of quick entry: Enter adds a topic, Tab and Shift+Tab indent and
 * outdent, the arrows move between topics, Delete in an empty topic removes it.
 */
object KeyMapper {
    private const val SHIFT = 1 shl 16

    /** The key code, with a flag when Shift is held. */
    fun keyOf(event: KeyEvent): Int = event.keyCode or (if (event.isShiftPressed) SHIFT else 0)

    val shortcuts: Map<Int, ActionExecutor> = mapOf(
        KeyEvent.KEYCODE_ENTER to DoneAction(),
        KeyEvent.KEYCODE_TAB to StyleAction(),
        (KeyEvent.KEYCODE_TAB or SHIFT) to TopicAction(),
        KeyEvent.KEYCODE_DPAD_UP to FocusAction(-1),
        KeyEvent.KEYCODE_DPAD_DOWN to FocusAction(1),
        KeyEvent.KEYCODE_DEL to DeleteAction(),
    )
}
