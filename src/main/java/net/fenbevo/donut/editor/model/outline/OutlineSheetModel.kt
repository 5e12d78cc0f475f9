/*
 * Builds a tree of OutlineTopic nodes from JSON and flattens it into a list that row indexes point
 * into. A model is only usable after from() has run updateDataWith, because both lists are
 * lateinit. The attached tree is built first, then one parentless tree per detached child. This
 * makes allTopics start with the top topic and makes allRootTopics[1] the first floating root. The
 * row helpers compare levels of neighbouring entries in allTopics, while updateTopicTitle indexes
 * the filtered visible list instead.
 */
package net.fenbevo.donut.editor.model.outline

import com.google.gson.JsonObject
import net.fenbevo.donut.editor.model.Sheet

class OutlineSheetModel(val underRootTopic: Boolean) {
    lateinit var allRootTopics: List<OutlineTopic>
    lateinit var allTopics: List<OutlineTopic>

    companion object {
        fun from(json: JsonObject, underRootTopic: Boolean = false): OutlineSheetModel {
            val model = OutlineSheetModel(underRootTopic)
            model.updateDataWith(json)
            return model
        }

        fun from(sheet: Sheet): OutlineSheetModel {
            // Only the rootTopic object is passed, so the model is built from the sheet's root
            // topic, and underRootTopic is set to true.
            val json = sheet.jsonObject.getAsJsonObject("rootTopic")
            return from(json, true)
        }
    }

    /**
     * Creates one topic per JSON object and registers it with its parent, then recurses through
     * children.attached only. With a null parent it always returns the new topic.
     */
    private fun createTrees(parent: OutlineTopic?, json: JsonObject): OutlineTopic? {
        val topic = OutlineTopic(parent, json)
        parent?.addChild(topic)
        json.getAsJsonObject("children")?.getAsJsonArray("attached")?.forEach {
            val child = it.asJsonObject
            createTrees(topic, child)
        }
        // Only a topic without a parent is returned as a root
        return if (parent == null) topic else null
    }

    private fun updateDataWith(json: JsonObject) {
        val rootTopics = arrayListOf<OutlineTopic>()
        val attachedRoots = createTrees(null, json)
        if (attachedRoots != null) {
            rootTopics.add(attachedRoots)
        }
        // Each detached child becomes a root with no parent, so its own level and those of its
        // descendants start again at 0.
        json.getAsJsonObject("children")
            ?.getAsJsonArray("detached")
            ?.forEach {
                val rootTopic = createTrees(null, it.asJsonObject)
                if (rootTopic != null) {
                    rootTopics.add(rootTopic)
                }
            }
        // The flattening is pre-order. A root A with children B (which has child C) and D gives A,
        // B, C, D.
        val topics = arrayListOf<OutlineTopic>()
        rootTopics.forEach {
            createAllTopicArray(topics, it)
        }
        allRootTopics = rootTopics
        allTopics = topics
    }

    fun getTopTopic(): OutlineTopic? {
        return allTopics.firstOrNull()
    }

    fun getFirstFloatingTopic(): OutlineTopic? {
        return allRootTopics.getOrNull(1)
    }

    fun getVisibleTopics(): List<OutlineTopic> {
        return allTopics.filter { !it.isHidden }
    }

    /**
     * Collects the indexes of the consecutive topics right after baseRow that share its level,
     * stopping at the first different level. For example, levels [0,1,1,2,1] with baseRow 1 give
     * [2]. baseRow must be a valid index.
     */
    fun downSameLevelNodeIndexes(baseRow: Int): List<Int> {
        val sub = allTopics.subList(baseRow + 1, allTopics.size)
        return sub.mapIndexed { index, node ->
            index to node
        }.takeWhile {
            it.second.level == allTopics[baseRow].level
        }.map {
            it.first + baseRow + 1
        }
    }

    /**
     * Scans backwards for the nearest earlier topic at the same level, skipping any topics at
     * other levels. It returns -1 when none exists. For example, levels [0,1,2,1] with baseRow 3
     * give 1.
     */
    fun upSameLevelNodeIndex(baseRow: Int): Int {
        val sub = allTopics.subList(0, baseRow)
        for (i in sub.indices.reversed()) {
            if (sub[i].level == allTopics[baseRow].level) {
                return i
            }
        }
        return -1
    }

    /**
     * Here row counts only non-hidden topics, so it can differ from an index into allTopics. Rows
     * out of range are ignored.
     */
    fun updateTopicTitle(row: Int, title: String) {
        if (row in 0 until getVisibleTopics().size) {
            getVisibleTopics()[row].title = title
        }
    }

    private fun createAllTopicArray(topics: MutableList<OutlineTopic>, topic: OutlineTopic) {
        topics.add(topic)
        topic.children.forEach {
            createAllTopicArray(topics, it)
        }
    }
}
