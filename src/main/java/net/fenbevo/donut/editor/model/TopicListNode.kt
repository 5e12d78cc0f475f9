/*
 * Builds a topic tree from JSON, recursively wrapping attached children and then summary children.
 * Search filtering works by leaving a hidden node's id empty, so its parent drops it. expandList
 * flattens the visible subtree, and neighbour lookups go through the owning section's expanded
 * list.
 */
package net.fenbevo.donut.editor.model

import com.google.gson.JsonObject

class TopicListNode(
    val section: TopicListSheetSection,
    val data: JsonObject,
    val parent: TopicListNode? = null,
    val searchText: String?
) {
    val title = data.get("title")?.asString ?: ""
    val children: List<TopicListNode>
    val id: String
    var expanded = true

    init {
        val children = ArrayList<TopicListNode>()
        data.getAsJsonObject("children")?.getAsJsonArray("attached")?.let {
            for (subtopic in it) {
                val topic = TopicListNode(section, subtopic.asJsonObject, this, searchText)
                // A child survives only if it matched the search or kept children of its own.
                if (topic.id.isNotEmpty()) {
                    children.add(topic)
                }
            }
        }
        this.data.getAsJsonObject("children")?.getAsJsonArray("summary")?.let {
            for (subtopic in it) {
                val topic = TopicListNode(section, subtopic.asJsonObject, this, searchText)
                if (topic.id.isNotEmpty()) {
                    children.add(topic)
                }
            }
        }
        this.children = children

        // With search "plan", a leaf titled "Project Plan" matches case-insensitively, and each of
        // its ancestors then shows because it has children.
        val show =
            this.children.isNotEmpty() || searchText.isNullOrEmpty() || title.contains(
                searchText,
                true
            )
        id = if (show) {
            // A shown node must have an "id" member, or asString fails.
            this.data.get("id").asString
        } else {
            ""
        }
    }

    /**
     * Works in pre-order: a collapsed node contributes only itself, hiding its whole subtree.
     */
    fun expandList(): List<TopicListNode> {
        val list = mutableListOf(this)
        if (expanded) {
            children.forEach { list.addAll(it.expandList()) }
        }
        return list
    }

    /**
     * Counts ancestors: a root gives 0 and its child gives 1.
     */
    val indent: Int
        get() {
            var indent = 0
            var parent = parent
            while (parent != null) {
                indent++
                parent = parent.parent
            }
            return indent
        }

    /**
     * Roots count as first and last children; the comparison is by identity, since the class
     * defines no equals.
     */
    val isFirstChild get() = parent?.children.isNullOrEmpty() || parent?.children?.first() == this

    val isLastChild get() = parent?.children.isNullOrEmpty() || parent?.children?.last() == this

    /**
     * Returns null unless this node is in the section's current expanded list.
     */
    val nextNodeInSection get() = section.nodeAfter(this)

    val previousNodeInSection get() = section.nodeBefore(this)

    val root: TopicListNode get() = parent?.root ?: this

    override fun toString(): String {
        return "TopicListNode{id = $id, title = $title, children = $children}"
    }
}
