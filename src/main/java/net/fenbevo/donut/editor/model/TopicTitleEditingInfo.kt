/*
 * Parses a JSON payload into a title, its rect, a width limit and two flags, retrying once when
 * Gson rejects the input as malformed.
 */
package net.fenbevo.donut.editor.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

data class TopicTitleEditingInfo(
    val text: String,
    val rect: Rect,
    val maxWidth: Int,
    val isUnedited: Boolean,
    val isMatrixLabel: Boolean,
) {
    companion object {
        fun from(s: String): TopicTitleEditingInfo = try {
            Gson().fromJson(s, TopicTitleEditingInfo::class.java)
        } catch (e: JsonSyntaxException) {
            // Only the exact spelling "text": {} with one space is rewritten; any other syntax
            // error throws again from the second parse.
            val replaced = s.replace("\"text\": {}", "\"text\": \"\"")
            Gson().fromJson(replaced, TopicTitleEditingInfo::class.java)
        }
    }
}
