/*
 * Shows a titled dialog holding a FileTransferView, starting the view when the dialog appears and
 * stopping it when the dialog is dismissed.
 */
package app.transfer

import net.fenbevo.donut.R
import android.content.Context
import net.fenbevo.donut.transfer.FileTransferView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object TransferDialog {
    fun show(context: Context) {
        val view = FileTransferView(context)
        MaterialAlertDialogBuilder(context).setView(view).setTitle(R.string.file_transfer_title).create().apply {
            setOnShowListener { view.start() }
            setOnDismissListener { view.stop() }
        }.show()
    }
}
