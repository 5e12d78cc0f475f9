/*
 * Consumes the back key's key-down on a coupon field and posts a CouponLayoutRunnable to clear the
 * layout's error; every other key event, including back's key-up, returns false and passes on.
 */
package net.fenbevo.doughnut.purchase

import android.view.KeyEvent
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class CouponKeyBackListener(private val input: TextInputEditText, private val layout: TextInputLayout) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
            input.post(CouponLayoutRunnable(layout))
            return true
        } else {
            false
        }
    }
}
