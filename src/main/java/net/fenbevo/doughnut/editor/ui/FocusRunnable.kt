/*
 * Runnable that asks its view to take focus when run.
 */
package net.fenbevo.doughnut.editor.ui

import android.view.View

internal class FocusRunnable(
        private val view: View
) : Runnable {
    override fun run() {
        view.requestFocus()
    }
}
