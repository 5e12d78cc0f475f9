/*
 * Base screen model for a folder listing of cloud documents. A mutable parent id drives the
 * observed folder and its documents, and selection, search and a debounced query are layered on
 * top and merged into one UI state flow. Sort and layout are read from the preference data source,
 * and changes are written back to it, so they reach the UI only through those flows. Subclasses
 * supply the selection, dropdown and toolbar actions, an optional fixed sort, the team menu and
 * the parent name. All selection methods are gated on supportSelection.
 */
package net.fenbevo.bagel.ui.list

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import repository.DocumentSource
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import loading.LoadingManager
import app.common.Loggable
import model.CloudFile
import model.Space
import model.Team
import options.LayoutMode
import options.Sort
import options.SortBy
import preference.PreferenceDataSource
import resources.Res
import resources.deselect_all
import resources.select
import resources.select_all
import screen.AbstractDocumentUiState
import screen.DropdownAction
import screen.MenuAction
import screen.SelectionAction
import screen.TeamMenu
import kotlin.time.Duration.Companion.milliseconds

abstract class AbstractDocumentScreenModel(
    parentId: String,
    val documentSource: DocumentSource,
    val preferenceDataSource: PreferenceDataSource,
    val loadingManager: LoadingManager,
) : ScreenModel, Loggable {

    /**
     * The parent id is kept as a flow so that updateParentId retargets parentDocument and
     * documents; flatMapLatest cancels the previous folder's observation.
     */
    private val _parentId = MutableStateFlow(parentId)
    val parentId: String
        get() = _parentId.value

    fun updateParentId(newParentId: String) {
        _parentId.value = newParentId
    }

    /**
     * WhileSubscribed(2) keeps the upstream alive for 2 ms after the last collector leaves. The
     * value is null until the folder first emits.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val parentDocument = _parentId
        .flatMapLatest { id -> documentSource.observeFolder(id) }
        .stateIn(screenModelScope, SharingStarted.WhileSubscribed(2), null)

    @OptIn(ExperimentalCoroutinesApi::class)
    private val documents: StateFlow<List<CloudFile>> = _parentId
        .flatMapLatest { id ->
            documentSource.observeDocuments(id)
        }
        .stateIn(screenModelScope, SharingStarted.WhileSubscribed(2), emptyList())

    private val selectMode = MutableStateFlow(false)
    /**
     * This is the raw selection and may hold files that have since left the listing. Readers
     * should use selected, which filters these out by id.
     */
    private val _selected = MutableStateFlow<List<CloudFile>>(emptyList())

    // Only selections that are still among the listed documents
    val selected = combine(documents, _selected) { all, selection ->
        selection.filter { file -> all.any { d -> d.id == file.id } }
    }.stateIn(screenModelScope, SharingStarted.WhileSubscribed(2), emptyList())

    private val _searchMode = MutableStateFlow(false)
    val searchMode: StateFlow<Boolean> = _searchMode.asStateFlow()

    val query = MutableStateFlow("")

    /**
     * Typing "a", "ab", "abc" within 250 ms of each other yields only "abc". Eagerly keeps this
     * collecting without subscribers, so uiState.query lags the raw query.
     */
    @OptIn(FlowPreview::class)
    private val debouncedQuery = query.debounce(250.milliseconds).stateIn(screenModelScope, SharingStarted.Eagerly, "")
    /**
     * A fixed sort from a subclass always wins over the stored preference. Otherwise the start
     * value is Time with ascending true.
     */
    val sort = preferenceDataSource.sort
        .map { getFixedSort() ?: it }
        .stateIn(screenModelScope, SharingStarted.WhileSubscribed(2), getFixedSort() ?: Sort(SortBy.Time, true))
    val layoutMode =
        preferenceDataSource.layoutMode.stateIn(screenModelScope, SharingStarted.WhileSubscribed(2), LayoutMode.Grid)
    val isRefreshing = MutableStateFlow(false)

    val highlightDocumentId = MutableStateFlow<String?>(null)

    /**
     * The six-flow combine uses the array overload, so each index cast must match the argument
     * order above.
     */
    @Suppress("UNCHECKED_CAST")
    val uiState = combine(documents, selectMode, selected, _searchMode, debouncedQuery, isRefreshing) {
        AbstractDocumentUiState(
            documents = it[0] as List<CloudFile>,
            selectMode = it[1] as Boolean,
            selected = it[2] as List<CloudFile>,
            searchMode = it[3] as Boolean,
            query = it[4] as String,
            isRefreshing = it[5] as Boolean
        )
    }.stateIn(screenModelScope, SharingStarted.WhileSubscribed(2), AbstractDocumentUiState(documents = emptyList()))

    /**
     * These default to constant null flows; subclasses override them to feed getTeamMenu.
     */
    open val selectedTeamForMenu: StateFlow<Team?> = MutableStateFlow(null)
    open val selectedSpaceForMenu: StateFlow<Space?> = MutableStateFlow(null)
    open val selectedFenbevoIdForMenu: StateFlow<String?> = MutableStateFlow(null)

    fun updateQuery(query: String) {
        this.query.update { query }
    }

    fun setHighlight(id: String?) {
        highlightDocumentId.value = id
    }

    /**
     * The id is read once when launched, so a parent change mid-refresh still refreshes the old
     * folder.
     */
    fun refresh() {
        screenModelScope.launch {
            isRefreshing.value = true
            documentSource.refresh(parentId)
            isRefreshing.value = false
        }
    }

    /**
     * The finally block hides the loader even when block throws or the coroutine is cancelled.
     */
    fun runWithLoading(block: suspend () -> Unit) {
        screenModelScope.launch {
            loadingManager.show()
            try {
                block()
            } finally {
                loadingManager.hide()
            }
        }
    }

    // Waits until folderId is the current parent, reloads it and reports whether documentId is listed there
    internal suspend fun reloadMapLocation(folderId: String, documentId: String): Boolean {
        // This suspends until the parent id equals folderId, then takes only the first emitted
        // document list after the refresh.
        val currentParentId = _parentId.first { it == folderId }
        documentSource.refresh(currentParentId)
        return documentSource.observeDocuments(currentParentId).first().any { it.id == documentId }
    }

    fun clearHighlight() {
        highlightDocumentId.value = null
    }

    /**
     * The default is computed from the current layout at call time: Grid becomes List, and
     * anything else becomes Grid.
     */
    fun toggleLayoutMode(next: LayoutMode = if (layoutMode.value == LayoutMode.Grid) LayoutMode.List else LayoutMode.Grid) {
        screenModelScope.launch {
            preferenceDataSource.setLayoutMode(next)
        }
    }

    /**
     * With the default empty action list, selection is off and every selection method returns
     * early.
     */
    open fun supportSelection(): Boolean = getSelectionActions().isNotEmpty()
    open fun getSelectionActions(): List<SelectionAction> = emptyList()
    open fun getDropdownActions(document: CloudFile): List<DropdownAction> = emptyList()
    open fun getFixedSort(): Sort? = null
    override fun onDispose() {}
    open fun getTeamMenu(
        team: Team?,
        space: Space?,
        fenbevoId: String?,
        onAfterDestruct: () -> Unit
    ): TeamMenu? = null

    /**
     * Entering selection is blocked while search is open, but toggleSelectMode may still leave an
     * active select mode.
     */
    private fun canEnterSelection(): Boolean = !_searchMode.value

    /**
     * This flips membership without turning select mode on.
     */
    fun toggleSelect(document: CloudFile) {
        if (supportSelection().not()) return
        _selected.update { tmp ->
            if (document in tmp) {
                tmp - document
            } else {
                tmp + document
            }
        }
    }

    /**
     * This copies the current document snapshot; files added later are not selected.
     */
    fun selectAll() {
        if (supportSelection().not()) return
        if (canEnterSelection()) {
            selectMode.update { true }
            _selected.update { documents.value }
        }
    }

    /**
     * Select mode stays on, so the user keeps selecting from nothing.
     */
    fun deSelectAll() {
        if (supportSelection().not()) return
        selectMode.update { true }
        _selected.update { emptyList() }
    }

    fun select(document: CloudFile) {
        if (supportSelection().not()) return
        if (canEnterSelection()) {
            selectMode.update { true }
            _selected.update { it + document }
        }
    }

    /**
     * With search open: if select mode is off, nothing happens; if it is on, select mode turns off
     * and the selection is cleared.
     */
    fun toggleSelectMode() {
        if (supportSelection().not()) return
        if (canEnterSelection() || selectMode.value) {
            selectMode.update { !it }
            if (selectMode.value.not()) {
                _selected.update { emptyList() }
            }
        }
    }

    fun quitSelectMode() {
        if (supportSelection().not()) return
        selectMode.update { false }
        _selected.update { emptyList() }
    }

    /**
     * The return value tells the caller whether back was consumed. selectMode can only be true
     * when selection is supported, so toggleSelectMode does leave it here.
     */
    fun handleBack(): Boolean {
        if (selectMode.value) {
            toggleSelectMode()
            return true
        }
        return false
    }

    /**
     * The debounced query reaches "" only 250 ms after this.
     */
    fun closeSearch() {
        _searchMode.update { false }
        query.value = ""
    }

    fun toggleSearchMode() {
        if (_searchMode.value) {
            closeSearch()
        } else {
            _searchMode.update { true }
        }
    }

    abstract fun getParentName(): StateFlow<String>

    @Composable
    abstract fun supportNavigateBack(): Boolean

    open fun showDocumentFromCloud(): Boolean = false

    open fun getToolbarActions(): List<MenuAction> = buildList {
        if (supportSelection())
            add(
                MenuAction(
                    title = Res.string.select,
                    icon = Res.drawable.select,
                    onClick = { toggleSelectMode() }
                )
            )
    }

    /**
     * Matching is by id. "Select all" shows unless every listed id is selected. An empty listing
     * makes all() true, so "deselect all" shows.
     */
    open fun getSelectionDropdownActions(): List<MenuAction> = buildList {
        if (!documents.value.all { document -> selected.value.any { it.id == document.id } }) {
            add(
                MenuAction(
                    title = Res.string.select_all,
                    onClick = { selectAll() }
                )
            )
        } else {
            add(
                MenuAction(
                    title = Res.string.deselect_all,
                    onClick = { deSelectAll() }
                )
            )
        }
    }

    /**
     * Sorting can be changed only when no fixed sort is set.
     */
    val supportSort: Boolean
        get() = getFixedSort() == null

    /**
     * Picking the current field flips the direction: Time ascending becomes Time descending.
     * Picking another field starts it ascending.
     */
    fun toggleSort(sort: Sort, sortBy: SortBy) {
        if (supportSort.not()) return
        screenModelScope.launch {
            val new = if (sort.by == sortBy) {
                Sort(sortBy, !sort.ascending)
            } else {
                Sort(sortBy, true)
            }
            preferenceDataSource.setSort(new)
        }
    }
}
