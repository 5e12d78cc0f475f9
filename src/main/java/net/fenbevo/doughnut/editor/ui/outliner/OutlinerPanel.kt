/*
 * A panel that shows the outline of the current sheet as a vertical list, with a horizontal bar of
 * indent and outdent actions, all driven by view models obtained from Injector. It stays GONE and
 * uninflated until the editor's ready stream fires, then inflates its binding once and subscribes
 * to the content, outliner and action view models. A new sheet model either installs a fresh list
 * adapter or is diffed against the old one, and range deltas notify the adapter directly. State
 * changes refresh the indent actions, post an event and scroll the current row into view. Opening
 * the panel builds an OutlinerScroller lazily, and its callbacks move the list container's bottom
 * margin.
 */
package net.fenbevo.doughnut.editor.ui.outliner

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.OutlinerPanelBinding
import outlinerui.ActionAdapter
import outlinerui.AdapterDiffCallback
import outlinerui.OutlinerAdapter
import outlinerui.OutlinerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.doughnut.editor.model.Sheets
import net.fenbevo.doughnut.editor.model.outliner.OutlineSheetModel
import net.fenbevo.doughnut.editor.model.outliner.OutlinerContextMenuTarget
import net.fenbevo.doughnut.editor.model.outliner.OutlinerTopic
import net.fenbevo.doughnut.util.BooleanUtils
import net.fenbevo.doughnut.util.ChangeType
import net.fenbevo.doughnut.util.Delta
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.OutlinerScroller
import net.fenbevo.doughnut.util.ScreenUtils
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.hideKeyboard
import net.fenbevo.doughnut.util.observe
import analytics.Event
import viewmodel.Injector
import events.OutlinerStateEvent
import events.ShowContextMenuEvent
import actions.ActionProvider
import actions.IndentActionProvider
import actions.OutdentActionProvider
import java.util.concurrent.atomic.AtomicBoolean

class OutlinerPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    CoordinatorLayout(context, attrs, defStyle), HasLogger {
    /**
     * Assigned only in initLayout, which runs before any observer is registered, so every callback
     * below can rely on it.
     */
    private lateinit var binding: OutlinerPanelBinding
    /**
     * The bottom bar's ActionAdapter and updateAction share this array.
     */
    private val actionProviders = arrayOf<ActionProvider>(
        IndentActionProvider(),
        OutdentActionProvider(),
    )
    private var scroller: OutlinerScroller? = null
    /**
     * Starts true so that compareAndSet succeeds on the first ready emission only; later emissions
     * neither inflate again nor add duplicate observers.
     */
    private val pendingLayout = AtomicBoolean(true)

    init {
        visibility = View.GONE
        // Inflate and start observing only once, the first time the editor reports ready.
        observe(Injector.editorVm(this).ready) {
            if (pendingLayout.compareAndSet(true, false)) {
                this.initLayout()
                this.observeViewModel()
            }
        }
    }

    /**
     * Scrolls only when the current row is outside the visible span. With rows 10..14 visible
     * (count 5) and current index 20, it scrolls to 16 at offset 0 so that 16..20 show with the
     * current row last. A row above the span is put at the top.
     */
    private fun keepCurrentSheetVisible() {
        val layoutManager = binding.outlinerList.layoutManager as LinearLayoutManager
        val currentIndex = Injector.outlinerVm(this).currentIndex
        if (currentIndex > layoutManager.findLastVisibleItemPosition()) {
            val partiallyVisibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1
            layoutManager.scrollToPositionWithOffset(currentIndex - partiallyVisibleCount + 1, 0)
        } else if (currentIndex < layoutManager.findFirstVisibleItemPosition()) {
            layoutManager.scrollToPositionWithOffset(currentIndex, 0)
        }
    }

    /**
     * With no previous model the adapter is replaced outright; otherwise the change is diffed so
     * that only changed rows rebind.
     */
    private fun sheetModelChanged(sheetModel: OutlineSheetModel) {
        if (Injector.outlinerVm(this).oldSheetModel == null) {
            binding.outlinerList.adapter = OutlinerAdapter(sheetModel.visibleTopics)
        } else {
            // The diff runs on Dispatchers.Default so long lists don't block the UI. Its result is
            // applied back on Main, where RecyclerView must be touched. The old list is read
            // before the launch, while the previous model is still the old one.
            val oldTopics = Injector.outlinerVm(this).oldSheetModel!!.visibleTopics
            Injector.outlinerVm(this).viewModelScope.launch(Dispatchers.Default) {
                val diffCallback = AdapterDiffCallback(oldTopics, sheetModel.visibleTopics)
                val diffResult = DiffUtil.calculateDiff(diffCallback)

                withContext(Dispatchers.Main) {
                    binding.outlinerList.adapter?.let { adapter ->
                        diffResult.dispatchUpdatesTo(adapter)
                        (adapter as OutlinerAdapter).updateTopics(sheetModel.visibleTopics)
                    }
                }
            }
        }
        // The header is hidden while the model sits under the root topic.
        binding.headerView.visibility = if (sheetModel.underRootTopic) View.GONE else View.VISIBLE
        updateIndentActions()
    }

    /**
     * Ignores its argument and rereads the sheets value. It acts only while the outliner is open,
     * and only when the current index is below validSize, so an out-of-range index selects
     * nothing.
     */
    private fun sheetsChanged(sheets: Sheets) {
        if (BooleanUtils.isTrue(Injector.outlinerVm(this).outlinerOpen)) {
            Injector.contentVm(this).sheets.value?.let {
                if (Injector.contentVm(this).currentSheetIndex < it.validSize) {
                    Injector.outlinerVm(this).selectSheet(it[Injector.contentVm(this).currentSheetIndex])
                }
            }
        }
    }

    private fun observeViewModel() {
        Injector.contentVm(this).run {
            observe(sheets, ::sheetsChanged)
            observe(currentSheetIndexes, ::currentSheetIndexChanged)
            observe(Injector.editorVm(this@OutlinerPanel).isBottomOnly, ::updateByIsBottomOnly)
        }
        Injector.outlinerVm(this).run {
            observe(outlinerOpen, ::toggle)
            observe(sheetModel, ::sheetModelChanged)
            observe(sheetDeltas, ::updateBy)
            observe(state, ::outlinerStateChanged)
            observe(contextMenuTarget, ::beforeShowContextMenu)
        }
        Injector.actionVm(this).run {
            observe(actions, ::updateAction)
        }
    }

    /**
     * Records visibility on the action view model. The scroller is created on the first show only
     * and reused after that.
     */
    private fun toggle(shown: Boolean) {
        Injector.actionVm(this).outlinerShown = shown
        visibility = if (shown) View.VISIBLE else View.GONE
        if (shown) {
            BooleanUtils.clear(Injector.contentVm(this).sheets)
            if (scroller == null) initScrollController()
            scroller?.show()
            Event.OUTLINER_OPEN()
        } else {
            scroller?.hide()
        }
    }

    /**
     * Any action name that matches a provider refreshes the whole bottom bar rather than a single
     * item.
     */
    private fun updateAction(action: String) {
        for (provider in actionProviders) {
            if (provider.getActionName() == action) {
                binding.outlinerBottomBar.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The string keys passed here are how indent state reaches the action view model, which feeds
     * the actions stream that updateAction watches.
     */
    private fun updateIndentActions() {
        Injector.actionVm(this).update("INDENT", Injector.outlinerVm(this).canIndent)
        Injector.actionVm(this).update("OUTDENT", Injector.outlinerVm(this).canOutdent)
    }

    /**
     * Deltas without a range are ignored, and only INSERT and CHANGE notify the adapter. A range
     * of 3..5, for example, reports 3 items starting at position 3.
     */
    private fun updateBy(delta: Delta) {
        delta.range?.let { range ->
            binding.outlinerList.adapter?.let {
                when (delta.type) {
                    ChangeType.INSERT -> {
                        it.notifyItemRangeInserted(range.start, range.count())
                    }
                    ChangeType.CHANGE -> {
                        it.notifyItemRangeChanged(range.start, range.count())
                    }
                    else -> {}
                }
            }
        }

    }

    /**
     * Uses the theme's action bar height, or 56dp if the attribute does not resolve. In
     * bottom-only mode the top margin is dropped, 48dp of bottom padding is added and the action
     * bar is hidden. The cast requires the parent to be a ConstraintLayout.
     */
    private fun updateByIsBottomOnly(isBottomOnly: Boolean) {
        val typedValue = TypedValue()
        val actionBarHeight = if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            dp(56)
        }
        (layoutParams as ConstraintLayout.LayoutParams).topMargin = if (isBottomOnly) 0 else actionBarHeight
        binding.root.setPadding(binding.root.paddingLeft, binding.root.paddingTop, binding.root.paddingRight, if (isBottomOnly) dp(48) else 0)
        binding.outlinerBottomBar.visibility = if (isBottomOnly) View.GONE else View.VISIBLE
    }

    /**
     * It also sets OutlinerTopic.maxLevel in pixels with integer division. On a short side of
     * 360dp this gives (360 - 32) / 24 = 13, minus 6, so a maximum level of 7.
     */
    private fun initLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = OutlinerPanelBinding.inflate(inflater, this, true)
        binding.outlinerList.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // With no item animator, diff and range notifications apply without animation.
            itemAnimator = null
            setOnScrollChangeListener { _, _, _, _, _ ->
                Injector.scrollNotifier(this).notifyScroll()
            }
            // The listener consumes ACTION_DOWN after reporting a scroll. Every other action calls
            // performClick and returns false, so RecyclerView still handles it.
            setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Injector.scrollNotifier(this).notifyScroll()
                        true
                    }
                    else -> {
                        performClick()
                        false
                    }
                }
            }
        }
        // A header tap opens a fresh model built from the current sheet.
        binding.headerView.setOnClickListener {
            Injector.contentVm(this).sheets.value?.let {
                Injector.outlinerVm(this).openSheetModel(OutlineSheetModel.from(it[Injector.contentVm(this).currentSheetIndex]))
            }
        }
        binding.outlinerBottomBar.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ActionAdapter(actionProviders)
        }
        // Deepest indentation level that still fits the shorter screen side.
        OutlinerTopic.maxLevel = (minOf(ScreenUtils.width(this), ScreenUtils.height(this)) - dp(16) * 2) / dp(24) - 6
    }

    /**
     * Only the target's id goes on the event bus.
     */
    private fun beforeShowContextMenu(target: OutlinerContextMenuTarget) {
        Injector.eventBus(this).post(ShowContextMenuEvent(target.id))
    }

    /**
     * The index set passed in is not used. While the outliner is open, the content view model's
     * current sheet is reopened.
     */
    private fun currentSheetIndexChanged(sheetIndexes: HashSet<Int>) {
        if (BooleanUtils.isTrue(Injector.outlinerVm(this).outlinerOpen)) {
            Injector.contentVm(this).currentSheet?.let {
                Injector.outlinerVm(this).openSheet(it, true)
            }
        }
    }

    /**
     * Sliding and settling both push the scroller offset into the container's bottom margin. On
     * release the margin returns to 0.
     */
    private fun initScrollController() {
        scroller = OutlinerScroller(context).apply {
            setListener(object : OutlinerScroller.Listener {
                override fun onSlide(offset: Int) {
                    applyBottomMargin(offset)
                }

                override fun onSettle(fromOffset: Int, toOffset: Int) {
                    applyBottomMargin(toOffset)
                }

                override fun onReleased() {
                    val selection = Injector.outlinerVm(this@OutlinerPanel).currentIndex
                    // An index of -1 means nothing is selected. Otherwise the captured index is
                    // cleared and selected again after 300 ms.
                    if (selection != -1) this@OutlinerPanel.postDelayed({

                        Injector.outlinerVm(this@OutlinerPanel).clearSelection()
                        Injector.outlinerVm(this@OutlinerPanel).selectAt(selection)

                    }, 300)
                    applyBottomMargin(0)

                }
            })
        }
    }

    /**
     * The 48dp bottom padding applies only when the editor is bottom-only, the outliner is open
     * and the offset is not positive. Assigning layoutParams back makes the changed margin take
     * effect.
     */
    private fun applyBottomMargin(bottom: Int) {
        binding.root.setPadding(
            binding.root.paddingLeft,
            binding.root.paddingTop,
            binding.root.paddingRight,
            (if (BooleanUtils.isTrue(Injector.editorVm(this).isBottomOnly) && BooleanUtils.isTrue(Injector.outlinerVm(this).outlinerOpen) && bottom <= 0) dp(48) else 0)
        )
        (binding.outlinerContainer.layoutParams as CoordinatorLayout.LayoutParams).apply {
            bottomMargin = bottom
            binding.outlinerContainer.layoutParams = this
        }
    }

    /**
     * Each state change first recomputes whether indent and outdent are allowed, then broadcasts
     * the state of the current row.
     */
    private fun outlinerStateChanged(state: OutlinerState) {
        updateIndentActions()
        Injector.eventBus(this).post(OutlinerStateEvent(Injector.outlinerVm(this).stateAt(Injector.outlinerVm(this).currentIndex)))
        if (Injector.outlinerVm(this).isEditing || Injector.outlinerVm(this).hasSelection) {
            // The scroll is posted instead of run in this callback, so the list's visible
            // positions are read afterwards.
            binding.outlinerList.post {
                keepCurrentSheetVisible()
            }
        } else {
            hideKeyboard()
        }
        // A scroll is reported whenever editing is not in progress, whether or not a selection
        // exists.
        if (!Injector.outlinerVm(this).isEditing) {
            Injector.scrollNotifier(this).notifyScroll()
        }
    }
}
