/*
 * Answers a web-side request for an image's pixel size. The JSON param gives a request id and a
 * source path. The file is found through the XapManager and only its header is decoded. The size
 * is sent back through WebBridge.respond under the same id, all inside the bridge view model's
 * coroutine scope.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import android.graphics.BitmapFactory
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.snowdance.viewmodel.WebBridge
import net.fenbevo.donut.snowdance.viewmodel.XapManager
import org.json.JSONObject

class MeasureImage(
        private val param: String,
        val xapManager: XapManager,
        val vm: WebBridge,
) : FromSnowdance {
    @Keep
    class Param(
            requestId: Long,
            val src: String,
    ) : AsyncParam(requestId)

    override fun invoke() {
        val parsed = GsonHolder.gson.fromJson(param, Param::class.java)
        vm.viewModelScope.launch {
            try {
                // Only the last path segment is used, so "img/a/logo.png" looks up "logo.png".
                val src = parsed.src.substringAfterLast("/")
                val file = xapManager.getXapResourceFile(src)
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true // Won't load the file into memory
                }
                BitmapFactory.decodeFile(
                        file.absolutePath,
                        options,
                )
                // A missing or undecodable file leaves the bounds at -1, so error() throws here
                // and the catch reports failure.
                if(options.outWidth <= 0 || options.outHeight <= 0)
                    error("The width or height of ${file.absolutePath} is zero!")
                vm.respond(parsed.requestId, true, JSONObject()
                        .put("width", options.outWidth)
                        .put("height", options.outHeight)
                )
            }catch (e: Exception) {
                vm.respond(parsed.requestId, false)
            }
        }
    }
}
