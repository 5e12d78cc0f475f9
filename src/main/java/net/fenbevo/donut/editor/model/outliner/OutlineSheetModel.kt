/*
 * Turns a topic JSON into outline trees: the main topic and each detached topic become separate
 * roots, and allTopics flattens them depth-first. visibleTopics drops folded or compressed topics,
 * while the sibling lookups index into allTopics. Both lists are set by updateDataWith inside the
 * factory methods.
 */
package net.fenbevo.donut.editor.model.outliner

import com.google.gson.JsonObject
import net.fenbevo.donut.editor.model.Sheet

class OutlineSheetModel(val underRootTopic: Boolean) {
    companion object {

        fun from(sheet: Sheet): OutlineSheetModel {
            val jsonObject = sheet.jsonObject
            val root = jsonObject
                .getAsJsonObject("rootTopic")
            return from(root, true)
        }

        fun from(json: JsonObject, underRootTopic: Boolean = false): OutlineSheetModel {
            return OutlineSheetModel(
                underRootTopic
            ).apply {
                updateDataWith(json)
            }
        }
    }

    /**
     * The main topic comes first, then the detached ones; reading this on a model not built by
     * from() throws.
     */
    lateinit var allRootTopics: List<OutlinerTopic>
    lateinit var allTopics: List<OutlinerTopic>

    private fun createAllTopicArray(
        result: MutableList<OutlinerTopic>,
        topic: OutlinerTopic
    ) {
        result += topic
        topic.children.forEach {
            createAllTopicArray(result, it)
        }
    }

    private fun createTrees(
        data: JsonObject,
        parentTopic: OutlinerTopic?,
        level: Int,
        folded: Boolean = false
    ): OutlinerTopic? {
        // A topic gets only its ancestors' fold flag, while its children also see its own folded
        // branch.
        val currentFold = data.isFold() or folded
        val topic = OutlinerTopic(parentTopic, level, data, folded)
        var rootTopic: OutlinerTopic? = null
        if (parentTopic != null) {
            parentTopic.addChild(topic)
        } else {
            rootTopic = topic
        }
        data.getAttachedChildren()?.forEach { child ->
            val childTopic = child.asJsonObject
            createTrees(childTopic, topic, level + 1, currentFold)
        }
        return rootTopic
    }

    private fun updateDataWith(data: JsonObject) {
        val topics = mutableListOf<OutlinerTopic>()
        createTrees(data, null, 0)
            ?.let { topics += it }
        // Detached topics start at level 1 without a parent, so each comes back from createTrees
        // as a further root.
        data.getDetachedChildren()?.forEach { child ->
            val childTopic = child.asJsonObject
            val topic = createTrees(childTopic, null, 1)
            if (topic != null) {
                topics += topic
            }
        }
        val allTopics = mutableListOf<OutlinerTopic>()
        topics.forEach { topic ->
            createAllTopicArray(allTopics, topic)
        }
        this.allRootTopics = topics
        this.allTopics = allTopics
    }

    /**
     * The index counts visible topics, not allTopics, and an out-of-range index is ignored.
     */
    fun updateTopicTitle(index: Int, title: String) {
        if (index in visibleTopics.indices) {
            visibleTopics[index].title = title
        }
    }

    val topTopic
        get() = allTopics.firstOrNull()

    val firstFloatingTopic
        get() = allRootTopics.getOrNull(1)

    val visibleTopics
        get() = allTopics.filterNot { it.isHidden }

    /**
     * Returns the indexes in allTopics of the run of same-level topics right after index, stopping
     * at the first other level; for example, levels [0,1,1,2,1] with index 1 give [2].
     */
    fun downSameLevelNodeIndexes(index: Int): List<Int> {
        return allTopics.subList(index + 1, allTopics.size)
            .mapIndexed { i, topic -> i to topic }
            .takeWhile {
                it.second.level == allTopics[index].level
            }.map {
                it.first + (index + 1)
            }
    }

    /**
     * Returns the nearest earlier topic with the same level, or -1; for example, levels [0,1,2,1]
     * with index 3 give 1.
     */
    fun upSameLevelNodeIndex(index: Int): Int {
        val subList = allTopics.subList(0, index)
        return subList.indices.findLast {
            subList[it].level == allTopics[index].level
        } ?: -1
    }
}
