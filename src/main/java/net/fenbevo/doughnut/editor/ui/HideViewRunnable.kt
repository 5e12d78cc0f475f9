/*
 * Runnable that hides its view while the view keeps its layout space.
 */
package net.fenbevo.doughnut.editor.ui

import android.view.View

internal class HideViewRunnable(
        private val view: View
) : Runnable {
    override fun run() {
        view.visibility = View.INVISIBLE
    }
}
