/*
 * Clears the given TextInputLayout's error text whenever it is run.
 */
package net.fenbevo.doughnut.purchase

import com.google.android.material.textfield.TextInputLayout

internal class CouponLayoutRunnable(private val layout: TextInputLayout) : Runnable {
    override fun run() {
        layout.error = null
    }
}
