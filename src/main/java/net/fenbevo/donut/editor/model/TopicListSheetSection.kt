/*
 * Turns a sheet into a section whose topics are the root topic followed by its detached topics,
 * each filtered by search text. expandedList caches the flattened visible nodes. It is rebuilt at
 * construction and when the section's expanded flag changes; toggling a node's expanded flag needs
 * an explicit refreshExpandedList call. from drops sections that have no shown topics.
 */
package net.fenbevo.donut.editor.model

import com.google.gson.JsonObject

class TopicListSheetSection(sheet: Sheet, searchText: String?) {
    val title = sheet.title
    private val topics: List<TopicListNode>
    val id: String
    var expanded = true
        set(value) {
            field = value
            refreshExpandedList()
        }
    var expandedList: List<TopicListNode> = emptyList()
        private set

    init {
        val json = sheet.jsonObject
        val topics = ArrayList<TopicListNode>()
        // The sheet JSON must hold a "rootTopic" object.
        val rootTopic = json.get("rootTopic").asJsonObject
        val rootNode: TopicListNode = TopicListNode(this, rootTopic, null, searchText)
        if (rootNode.id.isNotEmpty()) {
            topics.add(rootNode)
        }
        // Detached topics get no parent, so each is its own root with indent 0, listed after the
        // root topic.
        rootTopic.get("children")?.asJsonObject?.getAsJsonArray("detached")?.let {
            for (child in it) {
                val topic = TopicListNode(this, child.asJsonObject, null, searchText)
                if (topic.id.isNotEmpty()) {
                    topics.add(topic)
                }
            }
        }
        this.topics = topics
        // An empty id marks a section with no shown topics, which from skips.
        id = if (this.topics.isEmpty()) {
            ""
        } else {
            sheet.id
        }
        // The expanded initializer does not run its setter, so the list is built here once topics
        // is set.
        refreshExpandedList()
    }

    fun indexOf(node: TopicListNode) = expandedList.indexOf(node)

    fun nodeAfter(node: TopicListNode): TopicListNode? {
        val i = indexOf(node)
        // Returns null for the last node or for a node not in the list.
        return if (i >= 0 && i < expandedList.size - 1) {
            expandedList[i + 1]
        } else null
    }

    fun nodeBefore(node: TopicListNode): TopicListNode? {
        val i = indexOf(node)
        return if (i > 0) {
            expandedList[i - 1]
        } else null
    }

    fun refreshExpandedList() {
        // A collapsed section yields an empty list, hiding even its root.
        expandedList = ArrayList<TopicListNode>().apply {
            if (expanded) {
                for (topic in topics) {
                    addAll(topic.expandList())
                }
            }
        }
    }

    companion object {
        fun from(sheets: Sheets?, searchText: String?): List<TopicListSheetSection> {
            val sections = ArrayList<TopicListSheetSection>()
            sheets?.let {
                // With get's stable sort, indices below validSize cover exactly the non-removed
                // sheets, in insertion order.
                for (i in 0 until it.validSize) {
                    val section = TopicListSheetSection(it[i], searchText)
                    if (section.id.isNotEmpty()) {
                        sections.add(section)
                    }
                }
            }
            return sections
        }
    }

    override fun toString(): String {
        return "TopicListSheetSection{id = $id, title = $title, topics = $topics}"
    }

}
