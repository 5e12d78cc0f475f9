/*
 * Opens the system create-document picker for any type, with a suggested file name. The created
 * URI returns through the Activity's result callback under REQUEST_CODE.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.app.Activity
import android.content.Intent
import net.fenbevo.donut.documentmanager.action.AbstractAction

class CreateFromThird : AbstractAction() {
    override fun exec() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            // Limits the picker to documents that can be opened as streams.
            addCategory(Intent.CATEGORY_OPENABLE)
            setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            type = "*/*"
            putExtra(Intent.EXTRA_TITLE, "hello.fenbevo")
        }
        (context as Activity).startActivityForResult(
            intent, REQUEST_CODE
        )
    }

    companion object {
        /**
         * Identifies this picker's result in onActivityResult; must differ from AddDirectory's 1.
         */
        const val REQUEST_CODE = 3
    }
}
