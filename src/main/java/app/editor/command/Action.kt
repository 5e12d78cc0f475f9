package app.editor.command

import android.content.Context

/**
 * A command sent from native code to the web editor. The web view performs it with its own context.
 */
interface Action {
    fun perform(context: Context)

    fun dispatch()
}
