/*
 * One search hit: an element id, its kind (topic title or note) and its text.
 */
package net.fenbevo.donut.editor.model

import androidx.annotation.Keep

@Keep
data class SearchElement(val id: String, val type: String, val text: String) {
    companion object {
        const val TYPE_TOPIC_TITLE = "title"
        const val TYPE_NOTE = "notes"
    }
}
