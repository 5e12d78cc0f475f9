package app.quickentry.actions

import android.content.Context

/**
 * Something quick entry does on the outline, from a button, a menu item, the keyboard's action key
 * or a hardware-keyboard shortcut.
 */
interface ActionExecutor {
    /** Runs the action; false when it did nothing, so a key event goes on as usual. */
    fun execute(context: Context): Boolean

    operator fun invoke(context: Context): Boolean = execute(context)
}
