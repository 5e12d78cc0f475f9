package net.fenbevo.donut.snowdance.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

import f.i_2

class TakePictureContract internal constructor() : i_2() {
    override fun d(context: Context, input: Uri): Intent {
        // Lets the receiving app write the photo to the given Uri.
        return super.d(context, input).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
