/*
 * Runs the stored action on every click, whichever view was clicked.
 */
package net.fenbevo.doughnut.editor

import android.view.View

class InvokeClickListener(id:Int, title:Int, private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        action.invoke()
    }
}
