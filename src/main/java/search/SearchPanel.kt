/*
 * A search panel that inflates its page binding, wires the search field, bottom sheet and results
 * list, then reacts to search and editor view-model observations. Typed text is trimmed into
 * keywords. Non-empty keywords dispatch SearchInModelAction and empty ones call search(null).
 * Result sheets arrive as a ConcatAdapter of per-sheet adapters, or as an empty view when there
 * are none. The bottomOnly flag picks between two layouts: a right-aligned panel whose sheet is
 * kept collapsed and detached, or a centered panel whose content is driven by a lockable bottom
 * sheet behavior. Init must call initViews before observeViewModel, because several observer
 * callbacks read the lateinit sheetBehavior.
 */
package search

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ConcatAdapter
import animator.SheetItemAnimator
import app.base.KeyboardHeightWatcher
import app.common.exts.dpToPxInt
import app.common.exts.hideKeyboard
import app.common.exts.isFalse
import app.common.exts.isTrue
import app.common.exts.slideDown
import app.common.exts.slideLeft
import app.common.exts.slideRight
import app.common.exts.slideUp
import app.common.getViewHeight
import app.common.getViewSizeScaled
import app.common.isLandscape
import app.common.observe
import app.editor.contract.ColorRes
import res.DrawableRes
import app.editor.vm.getEditorViewModel
import app.editor.vm.getNavigator as getSearchNavigator
import app.editor.vm.getSearchViewModel
import app.ui.binding3.SearchPageBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import editor.actions.SearchInModelAction
import editor.actions.SelectSearchElementAction
import editor.actions.ZoomInitAction
import net.fenbevo.donut.editor.model.SearchElement
import net.fenbevo.donut.editor.model.SearchSheet
import net.fenbevo.donut.editor.ui.search.LockableBottomSheetBehavior
import app.editor.vm.searchState
import app.editor.vm.close

class SearchPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the page's views become direct children of this
     * CoordinatorLayout.
     */
    private val binding = SearchPageBinding.inflate(
        this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true
    )
    /**
     * Assigned only in initBottomSheet; the collapse, expand, layout and result callbacks all read
     * it.
     */
    private lateinit var sheetBehavior: LockableBottomSheetBehavior<LinearLayout>
    /**
     * Stays null until the first showSearch creates it, so dismissSearch does nothing with it if
     * search was never shown.
     */
    private var keyboardHelper: KeyboardHeightWatcher? = null

    /**
     * The order matters: if an observer fires at once, it would otherwise touch sheetBehavior
     * before it is set.
     */
    init {
        initViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        val searchViewModel = getSearchViewModel()
        observe(searchViewModel.searchState, ::toggleSearchState)
        observe(searchViewModel.keywords, ::onKeywordChanged)
        observe(searchViewModel.searchSheets, ::onSearchCompleted)
        observe(searchViewModel.searchVisible, ::onSubmit)
        observe(searchViewModel.selectedElement, ::onSelectedSearchInfoChanged)
        observe(getEditorViewModel().bottomOnly, ::updateByIsBottomOnly)
    }

    private fun collapseBottomSheet() {
        // Skips the assignment when the sheet is already collapsed.
        if (sheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun expandBottomSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun toggleSearchState(show: Boolean) {
        if (show) showSearch() else dismissSearch()
    }

    private fun updateByIsBottomOnly(bottomOnly: Boolean) {
        // Posted, so the layout swap runs on a later pass of the UI thread rather than inside the
        // observer call.
        post {
            binding.dragIndicator.isVisible = !bottomOnly
            binding.cancelSearchBtn.isVisible = bottomOnly
            if (bottomOnly) applyExpandedLayout() else applyCollapsedLayout()
        }
    }

    private fun dismissSearch() {
        keyboardHelper?.scheduleCancel()
        // Uses the same test as showSearch, so exit uses slideRight to pair with slideLeft, and
        // slideDown to pair with slideUp.
        if (isLandscape() || getEditorViewModel().bottomOnly.isTrue) {
            slideRight()
        } else {
            slideDown()
        }
    }

    private fun initBottomSheet() {
        val sheet = LockableBottomSheetBehavior<LinearLayout>()
        sheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Collapsing hides the keyboard. Reaching HIDDEN, which applyCollapsedLayout
                    // allows by making the sheet hideable, closes search through the navigator.
                    BottomSheetBehavior.STATE_COLLAPSED -> hideKeyboard()
                    BottomSheetBehavior.STATE_HIDDEN -> getSearchNavigator().close()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        sheetBehavior = sheet
    }

    private fun initKeyboardListener() {
        keyboardHelper = KeyboardHeightWatcher(context).apply {
            setListener(object : KeyboardHeightWatcher.KeyboardListener {
                override fun onOpening(estimatedHeight: Int) {
                    // Expands only in the non-bottomOnly layout; in the side layout the content
                    // has no sheet behavior and the sheet is held collapsed.
                    if (this@SearchPanel.getEditorViewModel().bottomOnly.isFalse) expandBottomSheet()
                }

                override fun onHeightChanged(oldHeight: Int, newHeight: Int) {}

                override fun onClosed() {}
            })
        }
    }

    private fun initRecyclerView() {
        binding.resultsRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = SheetItemAnimator()
        }
    }

    private fun initSearchView() {
        binding.editorSearchView.run {
            // Int.MAX_VALUE removes the width cap, so the field can fill the toolbar.
            maxWidth = Int.MAX_VALUE
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Every keystroke pushes trimmed keywords, so "  pump " becomes "pump", and
                    // onKeywordChanged then runs the search. Returning true marks the change as
                    // handled.
                    this@SearchPanel.getSearchViewModel().setKeywords(newText.trim())
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false lets SearchView continue with its default submit handling
                    // after the view model is told to show search.
                    this@SearchPanel.getSearchViewModel().showSearch()
                    return false
                }
            })
        }
    }

    private fun applyExpandedLayout() {
        collapseBottomSheet()

        translationY = 0f
        // While hidden, the panel is shifted right by its old width, for example 540 px, before
        // the params are replaced below.
        translationX = if (visibility != VISIBLE) layoutParams.width.toFloat() else 0f

        val halfScreenWidth = getViewSizeScaled()
        // The height is reduced by 48dp. For example, 2000 px minus 144 px at density 3 gives 1856
        // px.
        val fullHeightNoHeader = getViewHeight() - dpToPxInt(48)
        layoutParams = FrameLayout.LayoutParams(halfScreenWidth, fullHeightNoHeader).apply {
            gravity = Gravity.END
        }
        setBackgroundResource(DrawableRes.panelBackground)

        val hugeToolbarHeight = dpToPxInt(50)
        binding.toolbar.run {
            layoutParams = CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, hugeToolbarHeight
            )
            setBackgroundColor(ContextCompat.getColor(context, ColorRes.searchBackground))
            navigationIcon = null
        }
        binding.editorSearchView.setBackgroundResource(DrawableRes.searchViewBackground)
        binding.nestedScrollView.run {
            updatePadding(top = 0)
        }
        binding.content.run {
            setBackgroundColor(ContextCompat.getColor(context, ColorRes.searchBackground))
            (layoutParams as CoordinatorLayout.LayoutParams).run {
                // Dropping the behavior detaches the content from the bottom sheet, so it sits
                // fixed under the 50dp toolbar.
                behavior = null
                topMargin = hugeToolbarHeight
            }
        }
        binding.searchEmptyView.setBackgroundColor(
            ContextCompat.getColor(context, ColorRes.searchBackground)
        )
    }

    private fun applyCollapsedLayout() {
        expandBottomSheet()

        translationX = 0f
        // While hidden, the panel is shifted down by its old height; this is the vertical
        // counterpart of the side layout.
        translationY = if (visibility != VISIBLE) layoutParams.height.toFloat() else 0f

        layoutParams = FrameLayout.LayoutParams(getViewSizeScaled(), FrameLayout.LayoutParams.MATCH_PARENT)
            .apply { gravity = Gravity.CENTER }
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.searchBackground))

        // Use the theme's action bar height, falling back to 56dp
        val tv = TypedValue()
        val thinToolbarHeight =
            if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            } else {
                dpToPxInt(56)
            }
        binding.toolbar.run {
            layoutParams = CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, thinToolbarHeight
            )
            setBackgroundColor(ContextCompat.getColor(context, ColorRes.toolbarBackground))
            setNavigationIcon(DrawableRes.backIcon)
        }
        binding.editorSearchView.setBackgroundColor(
            ContextCompat.getColor(context, ColorRes.searchBackground)
        )
        binding.nestedScrollView.updatePadding(top = dpToPxInt(8))
        binding.content.run {
            setBackgroundResource(DrawableRes.contentBackground)
            val params = layoutParams as CoordinatorLayout.LayoutParams
            params.topMargin = 0
            val behavior = sheetBehavior
            // The sheet peeks at half the view height, for example 1000 px out of 2000.
            behavior.peekHeight = getViewHeight() / 2
            behavior.isHideable = true
            // Swiping is locked while there are no results; a null sheet list counts as none.
            behavior.isSwipeEnabled = getSearchViewModel().searchSheets.value
                ?.isNotEmpty() == true
            // Reattaching the behavior to the content's params makes the content the bottom sheet
            // again.
            params.behavior = behavior
        }
        binding.searchEmptyView.setBackgroundColor(
            ContextCompat.getColor(context, ColorRes.emptyBackground)
        )
    }

    private fun onKeywordChanged(key: String?) {
        if (!key.isNullOrEmpty()) {
            getEditorViewModel().dispatch(SearchInModelAction(key))
        } else {
            getSearchViewModel().search(null)
        }
        // Any keyword change clears the current selection.
        getSearchViewModel().setSelectedElement(null)
    }

    private fun onSearchCompleted(sheets: List<SearchSheet>?) {
        if (sheets.isNullOrEmpty()) {
            binding.searchEmptyView.visibility = View.VISIBLE
            // The tip shows only for a non-empty query; a blank query gets the empty view without
            // it.
            binding.emptyTip.visibility =
                if (getSearchViewModel().keywords.value.isNullOrEmpty()) View.GONE
                else View.VISIBLE
            binding.resultsRecyclerView.visibility = View.GONE
            sheetBehavior.isSwipeEnabled = false
            // Expands so the empty view is visible in the bottom-sheet layout.
            if (getEditorViewModel().bottomOnly.isFalse) expandBottomSheet()
        } else {
            // One adapter per sheet. With setIsolateViewTypes(false), the adapters share view type
            // ids, so holders can be reused across sheets.
            val sheetAdapters = sheets.map { SearchResultAdapter(it) }
            binding.resultsRecyclerView.adapter = ConcatAdapter(
                ConcatAdapter.Config.Builder()
                    .setIsolateViewTypes(false)
                    .build(),
                sheetAdapters
            )
            binding.resultsRecyclerView.visibility = View.VISIBLE
            binding.searchEmptyView.visibility = View.GONE
            // Swiping stays off in the side layout, where the content has no sheet behavior.
            sheetBehavior.isSwipeEnabled =
                getEditorViewModel().bottomOnly.isFalse
        }
    }

    /**
     * Rebinds every row so the items can show the new selection, then asks the view model to show
     * search.
     */
    private fun onSelectedSearchInfoChanged(element: SearchElement?) {
        (binding.resultsRecyclerView.adapter as ConcatAdapter)
            .notifyDataSetChanged()
        getSearchViewModel().showSearch()
    }

    private fun onSubmit(submit: Boolean) {
        // Acts only when there are visible results; the empty state ignores submit.
        if (submit && binding.resultsRecyclerView.isVisible) {
            collapseBottomSheet()
            sendSelectedSearchInfo()
            hideKeyboard()
        }
    }

    private fun showSearch() {
        if (isLandscape() || getEditorViewModel().bottomOnly.isTrue) {
            slideLeft()
        } else {
            slideUp()
        }
        // The watcher is created on the first show and reused on later ones.
        if (keyboardHelper == null) initKeyboardListener()
        keyboardHelper?.scheduleDelayed()
        // Posted so the query reset and focus happen after the slide call. Clearing a non-empty
        // query passes through onQueryTextChange, resetting the keywords.
        post {
            binding.editorSearchView.run {
                setQuery("", false)
                requestFocus()
                isIconified = false
            }
        }
    }

    private fun sendSelectedSearchInfo() {
        // Does nothing without a selection. Otherwise ZoomInitAction is dispatched before the
        // selection action that carries the element id.
        getSearchViewModel().selectedElement.value?.let {
            getEditorViewModel().dispatch(ZoomInitAction())
            getEditorViewModel().dispatch(SelectSearchElementAction(it.id))
        }
    }

    /**
     * Both the toolbar navigation and the cancel button close search through the same navigator.
     */
    fun initViews() {
        binding.toolbar.setNavigationOnClickListener { getSearchNavigator().close() }
        binding.cancelSearchBtn.setOnClickListener { getSearchNavigator().close() }
        initSearchView()
        initBottomSheet()
        initRecyclerView()
    }
}
