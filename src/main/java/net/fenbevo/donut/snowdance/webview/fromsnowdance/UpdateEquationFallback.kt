package net.fenbevo.donut.snowdance.webview.fromsnowdance

import android.content.ClipData
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import platform.AppContextHolder
import platform.ClipboardHolder
import util.ErrorToast
import util.GsonHolder
import strings.JsEscaper
import res.R
import net.fenbevo.donut.common.utils.Loggable
import net.fenbevo.donut.snowdance.viewmodel.WebBridge
import net.fenbevo.donut.snowdance.viewmodel.XapManager

/**
 * Save the fallback PNG of the equation as a resource and submit the equation
 */
class UpdateEquationFallback(
    private val xapManager: XapManager,
    private val web: WebBridge,
    private val param: String
) : FromSnowdance {

    @Keep
    data class Param(
        val text: String,
        val fallbackPNG: String
    )

    override fun invoke() {
        val p = GsonHolder.gson.fromJson(param, Param::class.java)
        /**
         * The resource insert runs inside the launched coroutine, so its failures land in the
         * catch below, not with the caller.
         */
        web.viewModelScope.launch {
            try {
                // An empty PNG throws here, so it takes the clipboard-and-toast path and no
                // resource is inserted.
                require(p.fallbackPNG.isNotEmpty())
                val resourcePath = xapManager.insertBase64Resource(p.fallbackPNG, "png")
                val fallbackImageResourcePath = "resources/$resourcePath"
                // The text is escaped because it sits inside a single-quoted JavaScript string
                // literal.
                web.callFunction(
                    "SubmitEquation",
                    "{text: '${JsEscaper.escape(p.text)}', fallbackImageResourcePath: '$fallbackImageResourcePath'}"
                )
            } catch (e: Exception) {
                // Keep the equation text on the clipboard so it is not lost
                ClipboardHolder.get().setPrimaryClip(
                    ClipData.newPlainText(
                        AppContextHolder.get().getString(R.string.text_copied_to_clipboard),
                        p.text
                    )
                )
                ErrorToast.show(R.string.equation_editor_error_save)
                Loggable.logger("UpdateEquationFallback").d("Failed to update fallback png", e)
            }
        }
    }
}
