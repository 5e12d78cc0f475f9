/*
 * Holds the state of a panel that links the edited topic to another topic: the sheet and topic
 * tree, a keyword-filtered copy of it, the selection, the collapsed nodes and a dialog flag.
 * Callers feed data through update, which also resets filtering and makes the linked topic the
 * selection. search then derives filterContents from contents in a coroutine, and updateSelected
 * moves the selection. All fields are Compose state, so reading them during composition triggers
 * recomposition when they change.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.Collapsable
import model.SheetInfo
import model.TopicInfo
import net.fenbevo.bagel.common.OpenableVm
import scopes.scope

class TopicLinkViewModel : OpenableVm() {
    /**
     * Only one search job is tracked; search cancels the previous job first, so an older, slower
     * filter cannot overwrite newer results.
     */
    private var searchJob: Job? = null

    var topicId: String? = null
        private set

    private val contentsState = mutableStateOf<List<SheetInfo>?>(null)
    var contents by contentsState
        private set
    private val filterContentsState = mutableStateOf<List<SheetInfo>?>(null)
    var filterContents by filterContentsState
    private val selectedTopicIdState = mutableStateOf<String?>(null)
    var selectedTopicId by selectedTopicIdState
        private set
    private val keywordState = mutableStateOf("")
    var keyword by keywordState
        private set

    // Keys are the items that are currently collapsed
    private val collapsableState = mutableStateMapOf<Collapsable, Unit>()

    /**
     * The link as of the last update call; isSubmittable compares the current selection with it.
     */
    private var linkedTopicId: String? = null
    private val isTopicLinkDeletedDialogVisibleState = mutableStateOf(false)
    var isTopicLinkDeletedDialogVisible by isTopicLinkDeletedDialogVisibleState
        private set

    private fun MutableMap<Collapsable, Unit>.add(collapsable: Collapsable) {
        put(collapsable, Unit)
    }

    // Keeps a topic if its title starts with the keyword or any of its descendants match
    fun TopicInfo.takeIfAnyChildrenMatch(keyword: String): TopicInfo? {
        val newChildren = children.mapNotNull {
            it.takeIfAnyChildrenMatch(keyword)
        }
        // Children are filtered first, so a kept topic carries only its matching branches. For
        // keyword "ab", a topic titled "Xyz" with a child "Abc" is kept with just that child. A
        // null title never matches by itself.
        return copy(children = newChildren)
            .takeIf { newChildren.isNotEmpty() || title?.startsWith(keyword, ignoreCase = true) == true }
    }

    fun isCollapsed(collapsable: Collapsable): Boolean {
        return collapsableState.contains(collapsable)
    }

    fun updateCollapse(collapsable: Collapsable, isCollapsed: Boolean) {
        if (isCollapsed) {
            collapsableState.add(collapsable)
        } else {
            collapsableState.remove(collapsable)
        }
    }

    fun search(keyword: String) {
        this.searchJob?.cancel()
        this.keyword = keyword
        // An empty keyword skips the coroutine and shows the unfiltered tree at once.
        if (keyword.isEmpty()) {
            this.filterContents = this.contents
            return
        }

        this.searchJob = this.scope.launch {
            // Sheets are always kept even when none of their topics match, so the result lists
            // every sheet, possibly with empty children.
            val jobFilter = contents?.map { sheet ->
                sheet.copy(children = sheet.children.mapNotNull { it.takeIfAnyChildrenMatch(keyword) })
            }
            this@TopicLinkViewModel.filterContents = jobFilter
        }
    }

    fun updateSelected(topic: TopicInfo) {
        // Picking the topic being edited is ignored, and the selection stays as it was.
        if (topicId == topic.id) return
        selectedTopicId = topic.id
    }

    override fun open() {
        super.open()
        keyword = ""
    }

    fun update(contents: List<SheetInfo>, linkedTopicId: String?, topicId: String?) {
        this.contents = contents
        this.filterContents = contents
        this.linkedTopicId = linkedTopicId
        this.selectedTopicId = linkedTopicId
        this.topicId = topicId
    }

    fun showTopicLinkDeletedDialog() {
        isTopicLinkDeletedDialogVisible = true
    }

    fun dismissTopicLinkDeletedDialog() {
        isTopicLinkDeletedDialogVisible = false
    }

    /**
     * This is false right after update, because update sets the selection to the linked topic.
     */
    fun isSubmittable(): Boolean = linkedTopicId != selectedTopicId

    override fun close() {
        super.close()
        contents = emptyList()
        filterContents = emptyList()
    }
}
