/*
 * Decodes the equation text and its base64 PNG fallback. It stores the PNG as a resource through
 * the XAP manager inside the web bridge's view-model scope. It then calls the page's
 * SubmitEquation function with the escaped text and the resource path. If the PNG is empty or any
 * step inside the coroutine throws, the text is copied to the clipboard, an error toast is shown
 * and the exception is logged.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import android.content.ClipData
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.base.AppContext as AppContextHolder
import app.common.Toaster as ErrorToast
import extensions.escapeForJs
import util.GsonHolder
import net.fenbevo.donut.R
import app.common.Loggable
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
        /**
         * Parsing runs before the coroutine and outside its try, so malformed JSON throws to the
         * caller rather than reaching the clipboard fallback.
         */
        val p = GsonHolder.gson.fromJson(param, Param::class.java)
        web.viewModelScope.launch {
            try {
                // An empty fallbackPNG throws IllegalArgumentException, which jumps to the catch
                // block before anything is inserted or submitted.
                require(p.fallbackPNG.isNotEmpty())
                val resourcePath = xapManager.insertBase64Resource(p.fallbackPNG, "png")
                // The path returned by the manager is prefixed, so a returned path p becomes
                // resources/p.
                val fallbackImageResourcePath = "resources/$resourcePath"
                // Only the text is escaped for the single-quoted JS literal; the resource path is
                // inserted as returned.
                web.callFunction(
                    "SubmitEquation",
                    "{text: '${p.text.escapeForJs()}', fallbackImageResourcePath: '$fallbackImageResourcePath'}"
                )
            } catch (e: Exception) {
                // Keep the equation text on the clipboard so it is not lost
                app.base.AppContext2.clipboardManager().setPrimaryClip(
                    ClipData.newPlainText(
                        AppContextHolder.get().getString(R.string.text_copied_to_clipboard),
                        p.text
                    )
                )
                ErrorToast.show(R.string.equation_editor_error_save)
                Loggable.getLogger("UpdateEquationFallback").debug("Failed to update fallback png", e)
            }
        }
    }
}
