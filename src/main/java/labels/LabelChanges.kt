package labels

import androidx.annotation.Keep

/** Labels edited on topics: the topics, the labels' text (comma separated), and whether the page sorts them. */
@Keep
data class LabelChanges(val topicIds: List<String>, val labels: String, val shouldAutoSort: Boolean) {
    companion object {
        fun create(topicIds: List<String>, labels: String, shouldAutoSort: Boolean) = LabelChanges(topicIds, labels, shouldAutoSort)
    }
}
