/*
 * Holds one node's state parsed from a JSON string, covering selection, text fields, attachments,
 * markers, formatting, quick styles and enabled actions.
 */
package net.fenbevo.doughnut.editor.model.format

import androidx.annotation.Keep
import com.google.gson.Gson

/**
 * Keep stops code shrinking from renaming fields, which Gson matches to JSON keys by name.
 */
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
    val quickStyles: ArrayList<VelveVelInfo>
) {
    companion object{
        /**
         * Gson fills fields by reflection, so keys missing from the JSON can leave non-null
         * properties null.
         */
        fun from(string: String): NodeInfo {
            return Gson().fromJson(string,NodeInfo::class.java)
        }
    }
}
