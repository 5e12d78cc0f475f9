/*
 * Applies content from the page for one sheet index to the editor. In save mode it commits the
 * content; otherwise it only notifies observers of the sheets value. Non-save updates are dropped
 * unless the document state reports modified.
 */
package net.fenbevo.doughnut.editor.webview.commands

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import net.fenbevo.doughnut.util.isTrue
import net.fenbevo.doughnut.util.notifyChanged

class OnContentChanged(private val toSave: Boolean) : AbstractInterfaceCommand() {

    @Keep
    private data class Info(
        val index: Int,
        val content: String
    ) {
        /**
         * Re-parsed from content on every access, not cached.
         */
        val json: JsonObject
            get() = Gson().fromJson(content, JsonObject::class.java)
    }

    private fun applyContent(content: String, save: Boolean) {
        parseInfo(content).also { info ->
            editor.updateContent(info.index, info.json)
            if (save) {
                val sheets = editor.sheets.value
                // Dirty is set only when the changed index is the first valid sheet and the editor
                // is not already dirty. Null or empty sheets skip this step, but the content is
                // still committed.
                if (sheets != null && sheets.size > 0
                    && info.index == sheets.firstValidIndex && !editor.isDirty()
                ) {
                    editor.setDirty(true)
                }
                editor.commit()
            } else {
                editor.sheets.notifyChanged()
            }
        }
    }

    private fun parseInfo(content: String) = Gson().fromJson(content, Info::class.java)

    override fun execute(param: String) {
        if (!toSave && !documentState.isModified().isTrue()) return
        applyContent(param, toSave)
    }
}
