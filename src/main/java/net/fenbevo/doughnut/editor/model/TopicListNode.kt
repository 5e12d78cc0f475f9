/*
 * Builds a filtered topic tree from JSON for a list view. Each node recursively builds its
 * children with itself as their parent, placing attached topics before summary topics. A child is
 * kept only if its id is non-empty. The owning section flattens the tree through expandList and
 * answers neighbour queries.
 */
package net.fenbevo.doughnut.editor.model

import com.google.gson.JsonObject

class TopicListNode(
    val section: TopicListSheetSection,
    val data: JsonObject,
    val parent: TopicListNode? = null,
    val searchText: String?
) {
    val title = data.get("title")?.asString ?: ""
    var expanded: Boolean = true
    val children: List<TopicListNode>

    init {
        val children = mutableListOf<TopicListNode>()
        // Each child's id is already final here, because its constructor has finished.
        data.getAsJsonObject("children")?.getAsJsonArray("attached")?.forEach { raw ->
            val node = TopicListNode(section, raw.asJsonObject, this, searchText)
            if (node.id.isNotEmpty())
                children.add(node)
        }
        data.getAsJsonObject("children")?.getAsJsonArray("summary")?.forEach { raw ->
            val node = TopicListNode(section, raw.asJsonObject, this, searchText)
            if (node.id.isNotEmpty())
                children.add(node)
        }
        this.children = children
    }

    /**
     * Declared after children so that the init below can read them. Kotlin runs initializers in
     * declaration order.
     */
    val id: String

    init {
        // A node with kept children always keeps its id, so ancestors of matches survive. A leaf
        // keeps its id only with no search text or a case-insensitive exact title match. For
        // example, a search for "plan" keeps a leaf titled "Plan" but drops one titled "Planning".
        id = if (children.isEmpty()) {
            if (searchText.isNullOrEmpty() || title.equals(searchText, ignoreCase = true)) {
                data.get("id").asString
            } else {
                ""
            }
        } else {
            data.get("id").asString
        }
    }

    /**
     * Pre-order flattening: this node first, then, only if it is expanded, each child's own
     * flattened list. A collapsed node hides its whole subtree.
     */
    fun expandList(): List<TopicListNode> {
        val result = mutableListOf(this)
        if (expanded) {
            children.forEach {
                result.addAll(it.expandList())
            }
        }
        return result
    }

    /**
     * Counts ancestors: a top-level node gives 0 and its child gives 1.
     */
    val indent: Int
        get() = generateSequence(parent) { it.parent }.count()

    val nextNodeInSection: TopicListNode?
        get() = section.nodeAfter(this)

    val previousNodeInSection: TopicListNode?
        get() = section.nodeBefore(this)

    val root: TopicListNode
        get() = parent?.root ?: this

    /**
     * Also true for a node with no parent, since a null children list counts as empty.
     */
    val isFirstChild: Boolean
        get() = parent?.children.isNullOrEmpty() || parent?.children?.firstOrNull() == this

    val isLastChild: Boolean
        get() = parent?.children.isNullOrEmpty() || parent?.children?.lastOrNull() == this

    override fun toString() = "TopicListNode{id = $id, title = $title, children = $children}"
}
