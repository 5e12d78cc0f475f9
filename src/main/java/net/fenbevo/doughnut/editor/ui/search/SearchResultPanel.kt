/*
 * Shows search results in a bottom sheet and keeps it in step with the search view model. After
 * inflation it sets up the sheet and the results list, then observes search state, results,
 * keyword, submit, selection and orientation. Search state opens or hides the panel. Results swap
 * between an empty view and a merged adapter. A submit with visible results collapses the sheet,
 * hides the keyboard, exits search and locates the selected element. Every handler shares the
 * sheet behavior, so the sheet must be set up before any observer runs.
 */
package net.fenbevo.doughnut.editor.ui.search

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.MergeAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.actions.commands.ExitSearch
import net.fenbevo.doughnut.editor.actions.commands.LocateElement
import net.fenbevo.doughnut.editor.actions.commands.SearchKeyword
import net.fenbevo.doughnut.editor.utils.dispatcherOf
import net.fenbevo.doughnut.editor.utils.dispatcherOfView
import net.fenbevo.doughnut.editor.utils.searchViewModelOf
import net.fenbevo.doughnut.editor.model.SearchElement
import net.fenbevo.doughnut.editor.model.SearchSheet
import net.fenbevo.doughnut.ui.animators.ResultItemAnimator
import net.fenbevo.doughnut.util.Orientation
import net.fenbevo.doughnut.util.SoftKeyboardDetector
import net.fenbevo.doughnut.util.hideSoftKeyboard
import net.fenbevo.doughnut.util.observe

class SearchResultPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Cast from the behavior attached to searchResultPanel, so the layout must declare a
     * LockableBottomSheetBehavior or this cast throws.
     */
    private lateinit var sheetBehavior: LockableBottomSheetBehavior<SearchResultPanel>
    /**
     * Created on the first open, reused on later opens, and stopped whenever the panel hides.
     */
    private var keyboardDetector: SoftKeyboardDetector? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
        bindViewModel()
    }

    private fun initViews() {
        setupBottomSheet()
        setupResultsList()
    }

    private fun setupBottomSheet() {
        sheetBehavior = (BottomSheetBehavior.from<SearchResultPanel>(findViewById(R.id.searchResultPanel)) as LockableBottomSheetBehavior<SearchResultPanel>).also {
            // Peek height is half the system display height, e.g. 1080 pixels on a 2160-pixel-tall
            // screen.
            it.peekHeight = Resources.getSystem().displayMetrics.heightPixels / 2
            it.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet fully away collapses the search in the view model, not
                    // just the view.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN)
                        searchViewModel.collapse()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    private fun setupResultsList() {
        findViewById<RecyclerView>(R.id.resultsRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = ResultItemAnimator()
        }
    }

    private fun bindViewModel() {
        observe(this, searchViewModel.isInSearch(), ::onIsInSearch)
        observe(this, searchViewModel.searchCompleted(), ::onSearchCompleted)
        observe(this, searchViewModel.keyword(), ::onKeywordChanged)
        observe(this, searchViewModel.submit(), ::onSubmit)
        observe(this, searchViewModel.selectedSearchInfo(), ::onSelectedSearchInfoChanged)
        observe(this, orientation, ::onOrientationChanged)
    }

    private fun onOrientationChanged(orientation: Orientation) {
        // Any orientation other than portrait, such as landscape, collapses the search.
        if (orientation != Orientation.PORTRAIT) searchViewModel.collapse()
    }

    /**
     * Looked up from the view's dispatcher on every access rather than cached.
     */
    private val orientation
        get() = dispatcherOfView(this).orientation()

    private fun onSelectedSearchInfoChanged(it: SearchElement?) {
        // Rebinds every row after a selection change, then has the view model scroll to the
        // selected one.
        findViewById<RecyclerView>(R.id.resultsRecyclerView).apply {
            (adapter as? MergeAdapter)?.notifyDataSetChanged()
        }
        searchViewModel.scrollToSelected()
    }

    private fun onSearchCompleted(sheets: List<SearchSheet>?) {
        // Null and empty results both show the empty view. The tip inside it appears only once a
        // keyword has been typed.
        if (sheets.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.emptyView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.emptyTip).visibility =
                if (searchViewModel.keyword().value.isNullOrEmpty())
                    View.GONE else View.VISIBLE
            findViewById<RecyclerView>(R.id.resultsRecyclerView).visibility = View.GONE
            // isSwipeable is cleared while empty and set again once results exist.
            sheetBehavior.isSwipeable = false
        } else {
            // One SearchSheetItem per sheet, merged into a single adapter. Because view types are
            // not isolated, the sheets' items share view types.
            val adapter = sheets.map { SearchSheetItem(it) }.run {
                MergeAdapter(
                    MergeAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                    this
                )
            }
            findViewById<RecyclerView>(R.id.resultsRecyclerView).apply {
                this.adapter = adapter
                visibility = View.VISIBLE
            }
            findViewById<FrameLayout>(R.id.emptyView).visibility = View.GONE
            sheetBehavior.isSwipeable = true
        }
    }

    /**
     * Resolved from this view each time it is read.
     */
    private val searchViewModel
        get() = searchViewModelOf(this)

    private fun onKeywordChanged(keyword: String?) {
        // A non-empty keyword dispatches a search, while null or empty is stored as null. Either
        // way the previous selection is cleared.
        if (!keyword.isNullOrEmpty()) {
            dispatcherOf(context).dispatch(SearchKeyword(keyword))
        } else {
            searchViewModel.setKeyword(null)
        }
        searchViewModel.selectedSearchInfo().value = null
    }

    private fun onSubmit(submit: Boolean?) {
        // Submit only commits while results are visible, so submitting on the empty view does
        // nothing.
        if (submit == true && findViewById<RecyclerView>(R.id.resultsRecyclerView).visibility == View.VISIBLE) {
            commitSearch()
        }
    }

    private fun onIsInSearch(isInSearch: Boolean?) {
        if (isInSearch == true) {
            open()
        } else {
            hidePanel()
        }
    }

    private fun open() {
        visibility = View.VISIBLE
        expand()
        // The detector is built once and restarted on every open.
        if (keyboardDetector == null) {
            setupKeyboardDetector()
        }
        keyboardDetector?.start()
    }

    private fun setupKeyboardDetector() {
        keyboardDetector = SoftKeyboardDetector(context).apply {
            setListener(object : SoftKeyboardDetector.SoftKeyboardListener {

                override fun onSoftKeyboardClosed() {
                }

                override fun onSoftKeyboardHeightChanged(
                    keyboardHeight: Int,
                    difference: Int
                ) {
                }

                // Re-expands the sheet whenever the soft keyboard opens. The other callbacks do
                // nothing.
                override fun onSoftKeyboardOpened(keyboardHeight: Int) {
                    expand()
                }
            })
        }
    }

    private fun commitSearch() {
        // State is written only when the sheet is not already collapsed.
        if (sheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        hideSoftKeyboard()
        exitSearchAndLocate()
    }

    private fun expand() {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun exitSearchAndLocate() {
        // LocateElement follows ExitSearch only when a selection exists, using the selected
        // element's id.
        dispatcherOfView(this).dispatch(ExitSearch())
        searchViewModel.selectedSearchInfo().value?.let {
            dispatcherOfView(this).dispatch(LocateElement(it.id))
        }
    }

    private fun hidePanel() {
        // The detector is stopped but kept, so the next open reuses it.
        visibility = View.GONE
        keyboardDetector?.run { stop() }
    }
}
