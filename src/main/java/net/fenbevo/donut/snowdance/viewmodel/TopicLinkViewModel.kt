/*
 * Holds a tree of sheets and topics from which one topic is chosen, plus a search filter, per-node
 * collapse state and the current selection, all as Compose state. update() supplies the contents
 * and the currently linked topic. search() derives filterContents from those contents on a
 * background dispatcher. Collapse state is a map keyed by the node data classes themselves.
 * isSubmittable reports whether the selection differs from the linked topic.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.annotation.Keep
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.Loggable
import java.io.Serializable

class TopicLinkViewModel : BaseViewModel(), Loggable {

    sealed interface Collapsable : Serializable

    @Keep
    data class TopicInfo(
        val title: String?,
        val id: Id,
        val children: List<TopicInfo> = listOf(),
    ) : Collapsable

    @Keep
    data class SheetInfo(
        val title: String?,
        val id: Id,
        val children: List<TopicInfo>,
    ) : Collapsable

    /**
     * Unfiltered source tree; filterContents is always rebuilt from this, never from a previous
     * filter result.
     */
    private var contents: List<SheetInfo>? by mutableStateOf(null)

    var filterContents: List<SheetInfo>? by mutableStateOf(null)
        private set

    var selectedTopicId: String? by mutableStateOf(null)
        private set

    var keyword: String by mutableStateOf("")
        private set

    /**
     * Used as a set: only key presence matters. Keys compare structurally, so a filtered copy of a
     * node with pruned children is a different key from the unfiltered node.
     */
    private val collapsableState = mutableStateMapOf<Collapsable, Unit>()
    private var searchJob: Job? = null

    fun dismissTopicLinkDeletedDialog() {
        isTopicLinkDeletedDialogVisible = false
    }

    override fun open() {
        super.open()
        keyword = ""
    }

    var topicId: String? = null
        private set

    private var linkedTopicId: String? = null

    var isTopicLinkDeletedDialogVisible by mutableStateOf(false)
        private set

    fun isCollapsed(collapsable: Collapsable) = collapsable in collapsableState
    /**
     * With linked "a" and selected "b" this is true; when both are null it is false.
     */
    val isSubmittable get() = linkedTopicId != selectedTopicId

    fun search(keyword: String) {
        // Cancelling first keeps an older, slower search from overwriting the result of a newer
        // one.
        searchJob?.cancel()
        this.keyword = keyword
        // An empty keyword restores the full tree at once, without launching a coroutine.
        if (keyword.isEmpty()) {
            filterContents = contents
            return
        }
        searchJob = viewModelScope.launch {
            val snapshot = contents
            // Nothing is filtered before update() has supplied contents.
            if (snapshot == null) return@launch
            filterContents = withContext(Dispatchers.Default) {
                // Every sheet is kept even when none of its topics match; sheet titles are not
                // searched.
                snapshot.map {
                    val children = it.children.mapNotNull {
                        takeIfAnyChildrenMatch(it, keyword)
                    }
                    it.copy(
                        children = children,
                    )
                }
            }
        }
    }

    // Keeps a topic if its title matches or any descendant matches, pruning non-matching branches.
    private fun takeIfAnyChildrenMatch(node: TopicInfo, keyword: String): TopicInfo? {
        // Children are filtered before their parent, and matching ignores case. With parent
        // "Fruits", child "Apple" and keyword "app", the parent is kept with only Apple below it.
        // A null title never matches.
        val children = node.children.mapNotNull {
            takeIfAnyChildrenMatch(it, keyword)
        }
        val pruned = node.copy(
            children = children,
        )
        return pruned.takeIf {
            pruned.children.isNotEmpty() || pruned.title?.contains(keyword, true) == true
        }
    }

    fun showTopicLinkDeletedDialog() {
        isTopicLinkDeletedDialogVisible = true
    }

    /**
     * Resets the selection to the linked topic and shows the full tree; the keyword is left as it
     * was.
     */
    fun update(contents: List<SheetInfo>, linkedTopicId: String?, topicId: String?) {
        this.contents = contents
        this.filterContents = contents
        this.linkedTopicId = linkedTopicId
        this.selectedTopicId = linkedTopicId
        this.topicId = topicId
    }

    fun updateCollapse(collapsable: Collapsable, isCollapsed: Boolean) {
        if (isCollapsed) {
            collapsableState.add(collapsable)
        } else {
            collapsableState.remove(collapsable)
        }
    }

    fun updateSelected(topic: TopicInfo) {
        // A topic whose id equals topicId never becomes the selection.
        if (topicId == topic.id) {
            return
        }
        selectedTopicId = topic.id
    }

    override fun close() {
        super.close()
        // Emptied rather than nulled, so a later search() still launches and yields an empty list.
        contents = listOf()
        filterContents = listOf()
    }

    private fun MutableMap<Collapsable, Unit>.add(collapsable: Collapsable) {
        this[collapsable] = Unit
    }

}
