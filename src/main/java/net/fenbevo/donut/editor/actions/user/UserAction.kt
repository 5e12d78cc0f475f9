package net.fenbevo.donut.editor.actions.user

import android.content.Context

/**
 * Something the user asked the editor to do (a tap, a menu item, a key shortcut). The editor
 * activity runs it with itself as the context; [name] identifies it in logs, menus and shortcuts.
 */
interface UserAction {
    val name: String

    fun exec(context: Context)
}
