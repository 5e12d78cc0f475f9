/*
 * Base for the editor's UI states: it holds the Context and Handler, and it treats any two states
 * of the same class as equal.
 */
package net.fenbevo.donut.editor.states

import android.content.Context
import android.os.Handler
import app.editor.contract.ContextAware

abstract class AbstractUIState : UIState, ContextAware {
    override lateinit var context: Context
    override lateinit var handler: Handler

    /**
     * Fields are ignored here, so two EditingLabel instances with different labels compare equal,
     * and hashCode matches by using only the class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

}
