/*
 * Key listener that closes the insert panel when back is pressed.
 */
package net.fenbevo.doughnut.editor.ui

import android.view.KeyEvent
import android.view.View

import i.b.a.i0

class BackKeyListener(
        private val anchor: i0,
        private val panel: InsertPanelView
) : View.OnKeyListener {
    /**
     * Only back's ACTION_DOWN is consumed; its ACTION_UP, a null event and every other key return
     * false and pass on.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent?) = if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
        panel.dismiss(anchor)
        true
    } else {
        false
    }
}
