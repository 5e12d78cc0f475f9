/*
 * Builds a flat outline from a sheet's root-topic JSON. createTrees turns the attached tree and
 * each detached child into OutlinerTopic trees, and these become allRootTopics. Each root's
 * descendants are then flattened depth-first into allTopics. The index-based queries read
 * positions in that flat list; updateTopicTitle instead reads positions among the non-hidden
 * topics.
 */
package net.fenbevo.doughnut.editor.model.outliner

import com.google.gson.JsonObject
import net.fenbevo.doughnut.editor.model.Sheet

class OutlineSheetModel(val underRootTopic: Boolean) {
    companion object {
        fun from(sheet: Sheet): OutlineSheetModel {
            val data = sheet.jsonObject.getAsJsonObject("rootTopic")
            return OutlineSheetModel.from(data, true)
        }

        fun from(json: JsonObject, underRootTopic: Boolean = false): OutlineSheetModel {
            val model = OutlineSheetModel(underRootTopic)
            model.updateDataWith(json)
            return model
        }
    }

    lateinit var allTopics: List<OutlinerTopic>

    lateinit var allRootTopics: List<OutlinerTopic>

    private fun createAllTopicArray(allTopics: MutableList<OutlinerTopic>, parent: OutlinerTopic) {
        allTopics.add(parent)
        parent.children.forEach { createAllTopicArray(allTopics, it) }
    }

    private fun createTrees(data: JsonObject, parent: OutlinerTopic?, level: Int, fold: Boolean = false): OutlinerTopic? {
        val model = OutlinerTopic(parent, level, data, fold)
        var newRoot: OutlinerTopic? = null
        // With no parent, the new topic is a root and is returned; otherwise it is attached to the
        // parent and null is returned.
        parent?.addChild(model) ?: run { newRoot = model }
        data.getAttachedChildren()?.forEach {
            // The fold flag passed down is true if this topic or any of its ancestors is folded.
            createTrees(it.asJsonObject, model, level + 1, data.isFold or fold)
        }
        return newRoot
    }

    private fun updateDataWith(data: JsonObject) {

        val allRootTopics = mutableListOf<OutlinerTopic>()
        // The attached tree, at level 0, is always the first root. Detached children follow it at
        // level 1, so getFirstFloatingTopic reads index 1.
        createTrees(data, null, 0)?.let { allRootTopics.add(it) }
        data.getDetachedChildren()?.let { children ->
            for (i in children) {
                val child = i.asJsonObject
                createTrees(child, null, 1)?.let { allRootTopics.add(it) }
            }
        }

        val allTopics = mutableListOf<OutlinerTopic>()
        // Preorder flattening puts each topic right before its descendants, e.g. R with children A
        // (child A1) and B gives [R, A, A1, B].
        allRootTopics.forEach { createAllTopicArray(allTopics, it) }
        this.allTopics = allTopics
        this.allRootTopics = allRootTopics
    }

    fun getTopTopic(): OutlinerTopic? {
        return allTopics.firstOrNull()
    }

    fun getFirstFloatingTopic(): OutlinerTopic? {
        return allRootTopics.getOrNull(1)
    }

    fun getVisibleTopics(): List<OutlinerTopic> {
        return allTopics.filterNot { it.isHidden }
    }
    fun updateTopicTitle(index:Int,title:String) {
        // only visibleTopics can be modified
        val range = IntRange(0, getVisibleTopics().size - 1)
        if (index !in range){
            return
        }

        var topicObj = getVisibleTopics()[index]
        topicObj.title = title
    }

    /**
     * Searches backward from currentItemIndex and skips topics of any other level. For levels [0,
     * 1, 2, 1], index 3 yields 1, and no match yields -1.
     */
    fun upSameLevelNodeIndex(currentItemIndex: Int): Int {

        val allSibling =  allTopics.subList(0, currentItemIndex)
        val iterator = allSibling.listIterator(allSibling.size)
        while (iterator.hasPrevious()) {
            var previous = iterator.previous()
            if (previous.level == allTopics[currentItemIndex].level) {
                // After previous(), nextIndex() equals the index of the element just returned.
                return iterator.nextIndex()
            }
        }

        return -1
    }
    fun downSameLevelNodeIndexes(currentItemIndex: Int): List<Int> {

        val result:MutableList<Int> = mutableListOf()
        // Takes only the run of same-level topics directly after the current one. Positions in the
        // sublist are shifted by currentItemIndex+1, so for levels [0, 1, 1, 1], index 1 gives [2,
        // 3]. A following child topic ends the run at once.
        val allSibling = allTopics.subList(currentItemIndex+1, allTopics.size)
            .mapIndexed { index, value -> index to value }
            .takeWhile { (_, value) ->
                value.level == allTopics[currentItemIndex].level
            }
        allSibling.forEach {
            result.add(it.first+currentItemIndex+1)
        }

        return result
    }

}
