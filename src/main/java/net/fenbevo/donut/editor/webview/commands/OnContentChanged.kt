/*
 * Applies sheet content that the page sends as JSON with an index and a content string. The
 * constructor flag picks the mode. A forced update always applies, then clears the new flag. An
 * unforced one applies only when changes are flagged, then notifies sheet observers.
 */
package net.fenbevo.donut.editor.webview.commands

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.common.exts.isTrue
import app.common.exts.notifyChanged

class OnContentChanged(
    private val forceUpdate: Boolean,
) : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        // If forceUpdate is false and changesLive() is not true, the content is dropped.
        if (forceUpdate || !forceUpdate && resourceManager.changesLive().isTrue) {
            applyContent(param, forceUpdate)
        }
    }

    private fun applyContent(content: String, clearNew: Boolean) {
        val info = parseInfo(content)
        sheetManager.updateSheet(info.index, info.json)
        if (clearNew) {
            sheetManager.sheets.value?.let { sheets ->
                if (sheets.size > 0 && info.index == sheets.firstValidIndex && !sheetManager.isEncrypted) {
                    sheetManager.setPasswordProtected(true)
                }
            }
            sheetManager.clearNew()
        } else {
            sheetManager.sheets.notifyChanged()
        }
    }

    private fun parseInfo(info: String) = Gson().fromJson(info, Info::class.java)

    @Keep
    private data class Info(val index: Int, val content: String) {
        // Parses content again on every read, and malformed content throws.
        val json: JsonObject
            get() = Gson().fromJson(content, JsonObject::class.java)
    }
}
