/*
 * Turns a plain Kotlin function into a click listener and ignores the clicked view.
 */
package net.fenbevo.doughnut.editor.ui

import android.view.View

internal class FunctionClickListener(
        private val action: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) = action()
}
