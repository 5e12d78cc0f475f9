/*
 * Holds one editor node's state decoded from a JSON string: selection and insert flags, text
 * fields, marker and action lists, format details and quick style entries.
 */
package net.fenbevo.donut.editor.model.format

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class NodeInfo(
    val isSelected: Boolean,
    val isInsertEnabled: Boolean,
    val mathJax: String,
    val link: String,
    val label: String,
    val preview: String,
    val attachmentTitle: String,
    val markers: ArrayList<String>,
    val formatInfo: FormatInfo,
    val enabledActions: ArrayList<String>,
    val audioNote: String,
    val quickStyles: ArrayList<VelveVelInfo>,
) {
    companion object {
        /**
         * Gson fills fields by name via reflection; a malformed string makes it throw.
         */
        fun from(string: String): NodeInfo = Gson().fromJson<NodeInfo>(string, NodeInfo::class.java)
    }
}
