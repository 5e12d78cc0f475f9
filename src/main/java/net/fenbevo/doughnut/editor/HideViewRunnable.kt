/*
 * Makes the given view invisible when run, so it keeps its layout space.
 */
package net.fenbevo.doughnut.editor

import android.view.View

internal class HideViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.INVISIBLE
    }
}
