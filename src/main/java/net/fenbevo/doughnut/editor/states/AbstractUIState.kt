/*
 * Base for editor UI states, whose equality depends only on the concrete class.
 */
package net.fenbevo.doughnut.editor.states

import android.content.Context
import android.os.Handler
import sd.ViewModelProvider

abstract class AbstractUIState : UIState, ViewModelProvider {
    override lateinit var context: Context
    override lateinit var handler: Handler

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // So ShowingIcon(true) equals ShowingIcon(false): constructor arguments are ignored.
        if (this::class.java != other?.let { it::class.java }) return false
        return true
    }

    override fun hashCode() = this::class.java.hashCode()
}
