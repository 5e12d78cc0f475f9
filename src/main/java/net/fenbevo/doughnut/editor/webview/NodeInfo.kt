/*
 * Carries a node's state as reported in a JSON string, which parse turns into this data class with
 * Gson, matching JSON keys to the property names.
 */
package net.fenbevo.doughnut.editor.webview

import android.support.annotation.Keep
import com.google.gson.Gson
import net.fenbevo.doughnut.editor.format.data.FormatInfo

@Keep
data class NodeInfo(
        val isSelected: Boolean,
        val isInsertEnabled: Boolean,
        val link: String,
        val label: String,
        val preview: String,
        val attachmentTitle: String,
        val markers: ArrayList<String>,
        val enabledBottomActions: ArrayList<String>,
        val formatInfo: FormatInfo
) {
    companion object {
        fun parse(string: String): NodeInfo = Gson().fromJson(string, NodeInfo::class.java)
    }
}
