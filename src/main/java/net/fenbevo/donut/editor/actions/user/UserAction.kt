package net.fenbevo.donut.editor.actions.user

import android.content.Context
import app.editor.base.BaseAction
import base.ActionBase

/**
 * Something the user asked the editor to do (a tap, a menu item, a key shortcut): an editor
 * action. The editor activity runs it with itself as the context.
 */
typealias UserAction = BaseAction

/** The action's type, e.g. "ZOOM_IN", which names it in logs, menus and shortcuts. */
val UserAction.name: String
    get() = (this as? ActionBase)?.actionType ?: javaClass.simpleName

/** Runs the action on the editor screen [context]. */
fun UserAction.exec(context: Context) = perform(context)
