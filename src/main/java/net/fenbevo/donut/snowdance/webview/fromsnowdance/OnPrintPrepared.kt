/*
 * Reads the prepared print dimensions from JSON, wraps them in an Android Size and passes it to
 * the share view model.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import android.util.Size
import androidx.annotation.Keep
import app.editor.vm.ShareViewModel
import util.GsonHolder

class OnPrintPrepared(
    private val share: ShareViewModel,
    private val param: String,
) : FromSnowdance {
    override fun invoke() {
        val param = GsonHolder.gson.fromJson(param, OnPrintPreparedParam::class.java)
        val size = Size(param.width, param.height)
        share.updateSize(size)
    }

    @Keep
    data class OnPrintPreparedParam(
        val width: Int,
        val height: Int,
    )
}
