package net.fenbevo.doughnut.editor.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

data class TopicTitleEditingInfo(
    val text: String,
    val rect: Rect,
    val maxWidth: Int,
    val isUnedited: Boolean,
    val isMatrixLabel: Boolean
) {
    companion object {
        fun from(s: String): TopicTitleEditingInfo {
            // Only JsonSyntaxException triggers the retry, and a failure on the retry
            // propagates.
            return try {
                Gson().fromJson(s, TopicTitleEditingInfo::class.java)
            } catch (e: JsonSyntaxException) {
                // A blank title may have been saved as an empty object; read it as an empty string.
                val retry = s.replaceFirst("\"text\": {}", "\"text\": \"\"")
                Gson().fromJson(retry, TopicTitleEditingInfo::class.java)
            }
        }
    }
}
