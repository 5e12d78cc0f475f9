/*
 * Once the dialog is shown, routes positive-button clicks to callYes and resets the input and
 * error line whenever the dialog is cancelled.
 */
package net.fenbevo.doughnut.ui

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView

import kotlin.jvm.internal.Ref

internal class CreateDialogShowListener(val dialog: Ref.ObjectRef<AlertDialog>, val callYes: () -> Unit, val input: Ref.ObjectRef<EditText>, val errTextView: Ref.ObjectRef<TextView>) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {

        // The dialog Ref must hold the shown dialog; replacing the button's own click listener
        // means a click no longer dismisses the dialog automatically.
        val positiveButton = (dialog.element as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setOnClickListener {

            callYes()

            Dialog.logger.info("Touched positive button.")
        }

        (dialog.element as AlertDialog).setOnCancelListener {
            (input.element as EditText?)?.setText("")
            (errTextView.element as TextView).visibility = View.GONE
        }

    }
}
