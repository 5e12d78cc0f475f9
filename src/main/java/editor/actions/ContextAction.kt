/*
 * Runs the action as soon as it is attached: the context is stored first, since reading the
 * lateinit field earlier would throw, then editCount rises by one and execute runs.
 */
package editor.actions

import android.content.Context

abstract class ContextAction : EditorAction() {

    override lateinit var context: Context

    override fun attach(context: Context) {
        this.context = context
        statusVm().also {
            it.editCount++
        }
        execute()
    }

}
