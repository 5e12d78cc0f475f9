package app.transfer

import android.content.Context
import net.fenbevo.donut.transfer.FileTransferView
import t6.b_2

object TransferDialog {
    fun show(context: Context) {
        val view = FileTransferView(context)
        b_2(context).L(view).J(R.string.file_transfer_title).a().apply {
            setOnShowListener { view.start() }
            setOnDismissListener { view.stop() }
        }.show()
    }
}
