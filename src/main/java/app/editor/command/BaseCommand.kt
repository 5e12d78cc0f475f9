package app.editor.command

import android.content.Context
import app.editor.vm.FormatModel
import app.editor.vm.formatModel
import app.editor.vm.scaleViewModel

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

    /**
     * Converts screen pixels to the web editor's units at the editor's current scale.
     */
    protected fun getUnitConverter(): UnitConverter {
        val scaleVm = context.scaleViewModel()
        return UnitConverter { scaleVm.toScaledValue(it) }
    }

    fun interface UnitConverter {
        fun convert(px: Int): Float
    }
}
