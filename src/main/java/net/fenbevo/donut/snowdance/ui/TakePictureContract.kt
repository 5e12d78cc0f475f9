/*
 * Extends the standard take-picture contract so the camera intent also carries
 * FLAG_GRANT_WRITE_URI_PERMISSION for the target Uri.
 */
package net.fenbevo.donut.snowdance.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContracts

class TakePictureContract internal constructor() : ActivityResultContracts.TakePicture() {
    override fun createIntent(context: Context, input: Uri): Intent {
        return super.createIntent(context, input).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
