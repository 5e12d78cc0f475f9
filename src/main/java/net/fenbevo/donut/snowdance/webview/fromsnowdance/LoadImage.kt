/*
 * Answers an asynchronous image request from the web side. The last path segment of src is looked
 * up among the xap resources, and its bytes are Base64-encoded off the main thread. The result is
 * returned as a data URL under the request id. Once parsing succeeds, any Exception in the
 * coroutine, including a missing file, ends in a failed response without a payload.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonProvider

import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import java.io.FileNotFoundException

import net.fenbevo.donut.snowdance.viewmodel.WebBridge
import net.fenbevo.donut.snowdance.viewmodel.XapManager

class LoadImage(private val param: String, private val xapManager: XapManager, private val vm: WebBridge) : FromSnowdance {
    @Keep
    class Param(requestId: Long, val src: String) : AsyncParam(requestId)

    override operator fun invoke() {
        val parsedParam = GsonProvider.get().fromJson(param, Param::class.java)
        vm.viewModelScope.launch {
            try {
                // Directory parts are dropped, so a src of a/b/icon.png looks up icon.png, and a
                // src without a slash is used whole.
                val targetFileName = parsedParam.src.substringAfterLast("/")
                val targetFile = xapManager.getXapResourceFile(targetFileName)
                if (targetFile.exists()) {
                    // The file extension decides the MIME type of the data URL
                    val mimeType =
                        when (targetFile.extension.lowercase()) {
                            "png" -> "image/png"
                            "jpg", "jpeg" -> "image/jpeg"
                            "gif" -> "image/gif"
                            "webp" -> "image/webp"
                            else -> "application/octet-stream"
                        }
                    // The file is read on the IO dispatcher, and NO_WRAP keeps the Base64 on one
                    // line as a data URL needs.
                    val base64 = withContext(Dispatchers.IO) {
                        android.util.Base64.encodeToString(targetFile.readBytes(), android.util.Base64.NO_WRAP)
                    }
                    val ret =
                        JSONObject().apply {
                            put("dataUrl", "data:$mimeType;base64,$base64")
                        }
                    vm.respond(parsedParam.requestId, true, ret)
                } else {
                    throw FileNotFoundException("load image ${targetFile.absolutePath} fail, file not exist!")
                }
            } catch (e: Exception) {
                vm.respond(parsedParam.requestId, false)
            }
        }
    }
}
