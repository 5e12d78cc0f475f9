/*
 * Turns one sheet's JSON into list rows. The root topic and each detached topic become top-level
 * nodes, filtered by the search text. expandedList holds the visible flattened nodes that indexOf,
 * nodeAfter and nodeBefore search. After a node's expanded flag changes, call refreshExpandedList
 * to rebuild it; setting the section's own flag rebuilds it automatically.
 */
package net.fenbevo.doughnut.editor.model

class TopicListSheetSection(sheet: Sheet, searchText: String?) {
    companion object {
        fun from(sheets: Sheets?, searchText: String?): List<TopicListSheetSection> =
            if (sheets == null || sheets.validSize <= 0) {
                emptyList()
            } else {
                (0 until sheets.validSize).mapNotNull {
                    // A section with no kept topics has an empty id and is dropped, so sheets
                    // without search matches don't appear.
                    TopicListSheetSection(sheets[it], searchText).takeIf { 0 < it.id.length }
                }
            }
    }

    val title = sheet.title
    var expanded: Boolean = true
        set(value) {
            field = value
            refreshExpandedList()
        }

    var expandedList: List<TopicListNode> = emptyList()
        private set

    private val topics: List<TopicListNode>

    init {
        with(sheet.jsonObject) {
            topics = mutableListOf<TopicListNode>().apply {
                get("rootTopic").asJsonObject.let {
                    val node = TopicListNode(this@TopicListSheetSection, it, searchText = searchText)
                    if (node.id.isNotEmpty()) {
                        add(node)
                    }
                    // Detached topics sit under the root's children in the JSON, but they are
                    // added as separate top-level nodes with no parent, so their indent is 0.
                    it.get("children")?.asJsonObject?.getAsJsonArray("detached")?.forEach { raw ->
                        val deNode = TopicListNode(
                            this@TopicListSheetSection,
                            raw.asJsonObject,
                            searchText = searchText
                        )
                        if (deNode.id.isNotEmpty()) {
                            add(deNode)
                        }
                    }
                }
            }
        }
    }

    /**
     * Must come after the topics init because it reads topics.
     */
    val id = if (topics.isEmpty()) "" else sheet.id

    init {
        // Runs after topics is set; until then expandedList is empty.
        refreshExpandedList()
    }

    fun indexOf(node: TopicListNode) = expandedList.indexOf(node)

    fun nodeAfter(node: TopicListNode): TopicListNode? {
        val index = indexOf(node)
        // Returns null for the last row and for a node not in the list. With 5 rows, index 4
        // returns null.
        return if (index >= 0 && index < expandedList.size - 1) expandedList[index + 1] else null
    }

    fun nodeBefore(node: TopicListNode): TopicListNode? {
        val index = indexOf(node)
        // Returns null for the first row and for a missing node, where indexOf gives -1.
        return if (index > 0) expandedList[index - 1] else null
    }

    fun refreshExpandedList() {
        val list = mutableListOf<TopicListNode>()
        // A collapsed section yields no rows at all, not even its top-level topics.
        if (expanded) {
            topics.forEach { list.addAll(it.expandList()) }
        }
        expandedList = list
    }

    override fun toString() = "TopicListSheetSection{id = $id, title = $title, topics = $topics}"
}
