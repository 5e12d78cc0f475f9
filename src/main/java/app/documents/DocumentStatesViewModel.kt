/*
 * Holds the document list's UI flags, some as LiveData and some as plain booleans, plus the
 * current sort order, which is read from AppPreferences once at construction. A sort change is
 * written to preferences at once, but it reaches sortBy observers only after a 100 ms debounce, so
 * a burst of changes publishes only the last one. The aliases at the bottom return the same
 * LiveData objects and flags, so a write through either name is seen under both.
 */
package app.documents

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AppPreferences
import app.common.Loggable
import app.common.exts.setFalse
import app.common.exts.setTrue
import app.model.SortBy
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.component.SortType

class DocumentStatesViewModel : ViewModel(), Loggable {
    var isPending = false
        private set
    var isSelecting = false
        private set
    val loading = MutableLiveData(false)
    /** The drawer's state: true opens it, false closes it. */
    val refreshing = MutableLiveData(false)
    val sortBy: MutableLiveData<SortBy>
    val empty = MutableLiveData(false)
    val error = MutableLiveData(false)
    /**
     * Holds the publish that is still waiting; each dispatch cancels it before replacing it, so at
     * most one waits at a time.
     */
    private var dispatchJob: Job? = null

    private fun dispatchDebounced(sort: SortBy) {
        // Cancelling first collapses bursts: two calls 50 ms apart publish only the second sort,
        // 100 ms after that second call.
        dispatchJob?.cancel()
        dispatchJob = viewModelScope.launch {
            delay(100L)
            sortBy.value = sort
        }
    }

    fun stopRefreshing() {
        refreshing.setFalse()
    }

    fun stopEmpty() {
        empty.setFalse()
    }

    fun startRefreshing() {
        refreshing.setTrue()
    }

    fun startEmpty() {
        empty.setTrue()
    }

    fun startError() {
        error.setTrue()
    }

    fun stopError() {
        error.setFalse()
    }

    fun setPending(value: Boolean) {
        isPending = value
    }

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun setSelecting(value: Boolean) {
        isSelecting = value
    }

    private fun loadSortBy(): SortBy = AppPreferences.run {
        // The default is the TIME tag, so a missing key loads byTime, and any other stored string
        // loads byName.
        val sort = if (getString("DoclistSortBy", SortType.TIME.tag) == SortType.TIME.tag) {
            SortBy.byTime()
        } else {
            SortBy.byName()
        }
        // An unset flag means ascending order.
        sort.reversed = getBoolean("DoclistSortByIsDescending", false)
        sort
    }

    fun saveSortBy(sortBy: SortBy) {
        AppPreferences.apply {
            // Preferences change immediately, while the LiveData update waits out the debounce and
            // is dropped if viewModelScope is cancelled first.
            putBoolean("DoclistSortByIsDescending", sortBy.reversed)
            putString("DoclistSortBy", sortBy.typeName)
            dispatchDebounced(sortBy)
        }
    }

    fun dispatchCurrentSort() {
        // Publishes the unchanged value again, so sortBy observers run again and relist; nothing
        // happens while the value is null.
        sortBy.value?.let { dispatchDebounced(it) }
    }

    // The names the document list and its actions use for the same states: the search mode is
    // the error state, the open FAB menu the empty state, and busy the loading state.

    val isSearchMode: MutableLiveData<Boolean>
        get() = error

    fun isSearching(): MutableLiveData<Boolean> = error

    val busy: MutableLiveData<Boolean>
        get() = loading

    /**
     * The JvmName keeps this setter's JVM signature from clashing with setPending(Boolean).
     */
    @set:JvmName("setPendingProperty") var pending: Boolean
        get() = isPending
        set(value) = setPending(value)

    /**
     * Renamed for the same reason, so it does not clash with setSelecting(Boolean).
     */
    @set:JvmName("setSelectingProperty") var selecting: Boolean
        get() = isSelecting
        set(value) = setSelecting(value)

    fun sortBy(): MutableLiveData<SortBy> = sortBy

    /**
     * Goes through saveSortBy, so it also persists the sort and debounces the publish.
     */
    fun setSortBy(sortBy: SortBy) = saveSortBy(sortBy)

    /**
     * Lists the current folder again, by dispatching the current sort.
     */
    fun refresh() = dispatchCurrentSort()

    fun refreshDocuments() = dispatchCurrentSort()

    init {
        // sortBy has no initializer, so this block is where it gets its value, loaded from
        // preferences.
        sortBy = MutableLiveData(loadSortBy())
    }
}
