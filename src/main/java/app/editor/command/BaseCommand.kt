package app.editor.command

import android.content.Context
import app.editor.vm.FormatModel
import app.editor.vm.formatModel

/**
 * Keeps the context the command is performed with, then dispatches it.
 */
abstract class BaseCommand : Action {
    protected lateinit var context: Context

    override fun perform(context: Context) {
        this.context = context
        dispatch()
    }

    /**
     * The format state of the editor the command was performed in.
     */
    protected fun editor(): FormatModel = context.formatModel()
}
