/*
 * Brings the soft keyboard back for one EditText after system UI visibility changes.
 */
package net.fenbevo.doughnut.ui

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class InputSystemUiListener(val editText: EditText) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        // Posts to the calling thread's looper so the keyboard request runs after the current
        // visibility callback returns.
        Handler().post {
            // Show the soft keyboard again once the system UI is visible
            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
