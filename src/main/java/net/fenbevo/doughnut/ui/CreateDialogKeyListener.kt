/*
 * Maps key releases on the dialog to its actions of confirming, cancelling or showing an error
 * tip, and ignores key presses and unlisted keys.
 */
package net.fenbevo.doughnut.ui

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import kotlin.jvm.internal.Ref

import net.fenbevo.doughnut.R

internal class CreateDialogKeyListener(val thisCreateDialog: Context, val callYes: () -> Unit, val cancel: () -> Unit, val errTextView: Ref.ObjectRef<TextView>, val showErrorTip: (String) -> Unit) : DialogInterface.OnKeyListener {

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Only ACTION_UP is handled, so a key press fires its action once instead of also on key
        // down.
        if (keyEvent.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    callYes()
                    Dialog.logger.info("Clicked Key Enter.")
                    return true
                }
                // Returns false after cancel() so the back key still reaches the default dialog
                // handling.
                KeyEvent.KEYCODE_BACK -> {
                    cancel()
                    Dialog.logger.info("Clicked Key Back.")
                    return false
                }
                // Key code 230 shows the incorrect password tip unless an error is already visible
                230 -> {
                    // The error TextView Ref must already be filled by the content view, or this
                    // cast fails.
                    if ((errTextView.element as TextView).visibility != View.VISIBLE) {
                        showErrorTip(thisCreateDialog.getString(R.string.password_dialog_incorrect_password_tip))
                    }
                    return true
                }
                else -> {
                    return false
                }
            }
        } else {
            return false
        }
    }

}
