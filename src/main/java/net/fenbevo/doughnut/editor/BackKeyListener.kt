/*
 * Consumes the Back key's press to hide the owner's section on the panel, leaving all other keys
 * to normal handling.
 */
package net.fenbevo.doughnut.editor

import android.view.KeyEvent
import android.view.View

import i.b.a.i0

class BackKeyListener(private val owner: i0, private val panel:InsertPanelView, callback: (Any?) -> Unit) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the press is consumed; the matching release falls through and returns false.
            if (event.action == KeyEvent.ACTION_DOWN) {
                panel.hideSection(owner)
                return true
            }
        }
        return false
    }
}
