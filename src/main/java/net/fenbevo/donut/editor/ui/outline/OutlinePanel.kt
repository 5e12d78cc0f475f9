/*
 * Shows the current sheet's outline as a topic list, with a header and a bottom bar of tabs,
 * inside a panel that starts hidden. The first notification from panelVm().isReady inflates the
 * binding and subscribes to the content, panel, editor and outline view models, and from then on
 * those observers drive the panel. Opening and closing toggle visibility and the touch scroller.
 * Sheet and index changes load a sheet into the editor, new sheet models replace or diff the
 * adapter's topics, and deltas become range notifications. Padding and the bottom container's
 * margin are written both by the bottom-only layout handler and by the scroller callbacks.
 */
package net.fenbevo.donut.editor.ui.outline

import action.ContentTab
import action.IndentTab
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.OutlinePanelBinding
import event.ContextMenuEvent
import event.SelectTopicEvent
import ext.dp
import app.common.exts.hideKeyboard
import app.common.exts.isTrue
import ext.notifyObservers
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.editor.model.Sheets
import net.fenbevo.donut.editor.model.outline.Delta
import net.fenbevo.donut.editor.model.outline.DeltaType
import net.fenbevo.donut.editor.model.outline.OutlineContextMenuTarget
import net.fenbevo.donut.editor.model.outline.OutlineSheetModel
import net.fenbevo.donut.editor.model.outline.OutlineTopic
import app.common.Loggable as LoggerOwner
import util.OutlinePanelTracker
import app.common.observe
import app.common.screenHeight
import app.common.screenWidth
import vm.busOf
import vm.contentVm
import vm.editorVm
import vm.outlineVm
import vm.panelVm
import vm.scrollerOf
import widget.OutlineScroller

class OutlinePanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), LoggerOwner {

    private lateinit var binding: OutlinePanelBinding

    /**
     * The same tab instances back the bottom bar's TabAdapter and are matched by action name in
     * updateAction.
     */
    private val tabs = arrayOf(ContentTab(), IndentTab())

    /**
     * Created on the first show and kept afterwards, so later shows and hides only start and stop
     * the same scroller.
     */
    private var touchHelper: OutlineScroller? = null

    // Views and observers are set up only once, on the first panel update.
    private val firstLayout = AtomicBoolean(true)

    init {
        visibility = View.GONE
        // The observed value is ignored, so any notification triggers setup, not only one
        // reporting readiness.
        observe(panelVm().isReady) {
            if (firstLayout.compareAndSet(true, false)) {
                setupViews()
                bindObservers()
            }
        }
    }

    private fun sheetModelChanged(sheetModel: OutlineSheetModel) {
        // editorVm().currentSheetModel is taken as the previous model; when it is null, a fresh
        // adapter is installed and no diff runs.
        val oldSheetModel = editorVm().currentSheetModel
        if (oldSheetModel == null) {
            binding.topicList.adapter = OutlineTopicAdapter(sheetModel.visibleTopics)
        } else {
            // The diff is computed on a background dispatcher against the visible topics of the
            // previous model, then applied on the main thread, where adapter notifications
            // belong.
            val oldTopics = oldSheetModel.visibleTopics
            editorVm().viewModelScope.launch(Dispatchers.Default) {
                val diff = DiffUtil.calculateDiff(
                    TopicDiffCallback(
                        oldTopics,
                        sheetModel.visibleTopics
                    )
                )
                withContext(Dispatchers.Main) {
                    // If no adapter is installed when the main-thread block runs, the computed
                    // diff is dropped.
                    binding.topicList.adapter?.let {
                        diff.dispatchUpdatesTo(it)
                        (it as OutlineTopicAdapter).submit(sheetModel.visibleTopics)
                    }
                }
            }
        }
        // The header shows only when the model is not under the root topic; clicking it reopens
        // the model for the whole current sheet.
        binding.headerView.isGone = sheetModel.underRootTopic

        updateIndentOutdent()
    }

    /**
     * The current sheets are read from contentVm, and a load happens only while the editor is open
     * and the index is in range; for example, index 3 with validSize 3 returns without loading.
     */
    private fun sheetsChanged(sheets: Sheets) {
        if (editorVm().isOpen.isTrue()) {
            val currentSheets = contentVm().sheets.value
            if (currentSheets == null || contentVm().currentSheetIndex >= currentSheets.validSize) {
                return
            }
            editorVm().loadSheet(currentSheets[contentVm().currentSheetIndex])
        }
    }

    private fun bindObservers() {
        contentVm().run {
            observe(sheets) { sheets ->
                sheetsChanged(sheets)
            }
            observe(currentSheetIndexChange) { indexes ->
                currentSheetIndexChanged(indexes)
            }
        }
        observe(panelVm().isBottomOnly, ::updateByIsBottomOnly)
        editorVm().run {
            observe(isOpen, ::toggle)
            observe(sheetModel, ::sheetModelChanged)
            observe(delta, ::updateBy)
            observe(outlineState, ::outlineStateChanged)
            observe(contextMenuTarget, ::beforeShowContextMenu)
        }
        observe(outlineVm().actionChanged, ::updateAction)
    }

    /**
     * Runs as the isOpen observer. Re-notifying sheets on show makes sheetsChanged reload the
     * current sheet now that the editor is open.
     */
    private fun toggle(show: Boolean) {
        outlineVm().setOpen(show)
        this.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            contentVm().sheets.notifyObservers()
            if (touchHelper == null) {
                touchHelper = createTouchHelper()
            }
            touchHelper?.start()
            OutlinePanelTracker.OUTLINE_OPEN.track()
        } else {
            touchHelper?.stop()
        }
    }

    /**
     * The whole bottom bar is redrawn when the changed action id belongs to a tab, once for each
     * matching tab.
     */
    private fun updateAction(actionId: String) {
        tabs.forEach { tab ->
            if (tab.actionName == actionId) {
                binding.outlineBottomBar.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun updateIndentOutdent() {
        outlineVm().setActionEnabled("INDENT", editorVm().canIndent())
        outlineVm().setActionEnabled("OUTDENT", editorVm().canOutdent())
    }

    /**
     * Only INSERT and CHANGE deltas with a range reach the adapter; for a range of 4..6, INSERT
     * calls notifyItemRangeInserted(4, 3).
     */
    private fun updateBy(delta: Delta) {
        val range = delta.range
        if (range != null) {
            binding.topicList.adapter?.let {
                when (delta.type) {
                    DeltaType.INSERT -> {
                        it.notifyItemRangeInserted(range.first, range.count())
                    }
                    DeltaType.CHANGE -> {
                        it.notifyItemRangeChanged(range.first, range.count())
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The cast throws unless these layout params are ConstraintLayout params. Bottom-only mode
     * drops the top margin, adds 48dp of bottom padding and hides the tab bar; otherwise the top
     * margin equals the action bar height.
     */
    private fun updateByIsBottomOnly(isBottomOnly: Boolean) {

        val mParams = (layoutParams as ConstraintLayout.LayoutParams)
        mParams.topMargin = if (isBottomOnly) 0 else actionBarHeight()

        binding.root.setPadding(
            binding.root.paddingLeft,
            binding.root.paddingTop,
            binding.root.paddingRight,
            if (isBottomOnly) dp(48) else 0
        )

        binding.outlineBottomBar.isVisible = !isBottomOnly
    }

    /**
     * The theme's actionBarSize is used when it resolves, and 56dp otherwise.
     */
    private fun actionBarHeight(): Int {
        val tv = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            dp(56)
        }
    }

    private fun beforeShowContextMenu(target: OutlineContextMenuTarget) {
        busOf().post(ContextMenuEvent(target.id))
    }

    /**
     * Clearing first leaves the given index as the only selection.
     */
    private fun postSelect(index: Int) {
        editorVm().clearSelection()
        editorVm().select(index)
    }

    /**
     * The index set itself is not read; the editor switches to contentVm().currentSheet, and only
     * while open.
     */
    private fun currentSheetIndexChanged(indexes: HashSet<Int>) {
        if (editorVm().isOpen.isTrue()) {
            contentVm().currentSheet?.let {
                editorVm().switchSheet(it, true)
            }
        }
    }

    /**
     * The scroll position and the maximum of the scroll range both become the bottom container's
     * margin, so the list's bottom follows the scroller.
     */
    private fun createTouchHelper(): OutlineScroller {
        return OutlineScroller(context).also { scroller ->
            scroller.setListener(object : OutlineScroller.Listener {
                override fun onScrollPosition(offset: Int) {
                    updateBottomMargin(offset)
                }

                override fun onScrollRange(min: Int, max: Int) {
                    updateBottomMargin(max)
                }

                override fun onDragFinished() {
                    val currentTopic = editorVm().currentIndex
                    if (currentTopic != -1) {
                        // The index is captured when the drag ends, and that topic is selected 300
                        // ms later even if the current index has changed by then.
                        postDelayed({ postSelect(currentTopic) }, 300)
                    }
                    updateBottomMargin(0)
                }
            })
        }
    }

    private fun setupViews() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated into this layout with attachToParent true; every later access to binding
        // depends on this having run.
        binding = OutlinePanelBinding.inflate(layoutInflater, this, true)
        binding.topicList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Item animations are disabled, so diff and range notifications apply without
            // animation.
            itemAnimator = null
            setOnScrollChangeListener(::onRecyclerLayoutChange)
            setOnTouchListener(::onRecyclerTouch)
        }
        binding.headerView.setOnClickListener(::onHeaderClick)
        binding.outlineBottomBar.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = TabAdapter(tabs)
        }

        // The level limit comes from the shorter screen side less 16dp on each side, counted in
        // 24dp steps, minus 6; a 360dp side gives (360 − 32) / 24 = 13, so 7.
        OutlineTopic.setMaxLevel((screenWidth.coerceAtMost(screenHeight) - dp(16) * 2) / dp(24) - 6)
    }

    /**
     * Every state change refreshes indent and outdent and announces the current topic's id on the
     * bus. While editing or focusing, scrolling is posted so it runs after the list's pending
     * layout; otherwise the keyboard is hidden.
     */
    private fun outlineStateChanged(state: OutlineState) {
        updateIndentOutdent()
        busOf().post(SelectTopicEvent(editorVm().topicIdAt(editorVm().currentIndex)))
        if (editorVm().isEditing || editorVm().isFocusing) {
            binding.topicList.post(::scrollToCurrent)
        } else {
            hideKeyboard()
        }

        if (!editorVm().isEditing) {
            scrollerOf().hide()
        }
    }

    /**
     * The 48dp padding is kept only while bottom-only, open and with no positive margin; a margin
     * of 120 gives padding 0 and a bottom container margin of 120.
     */
    private fun updateBottomMargin(margin: Int) {
        binding.root.setPadding(
            binding.root.paddingLeft,
            binding.root.paddingTop,
            binding.root.paddingRight,
            if (panelVm().isBottomOnly.isTrue() && editorVm().isOpen.isTrue() && margin <= 0) dp(48) else 0
        )

        binding.bottomContainer.updateLayoutParams<CoordinatorLayout.LayoutParams> {
            bottomMargin = margin
        }
    }

    private fun onHeaderClick(ignore: View) {
        contentVm().sheets.value?.let { sheets ->
            editorVm().openSheetModel(OutlineSheetModel.from(sheets[contentVm().currentSheetIndex]))
        }
    }

    private fun onRecyclerLayoutChange(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Any scroll of the topic list hides the scroller.
        v.scrollerOf().hide()
    }

    private fun onRecyclerTouch(v: View, event: MotionEvent): Boolean {
        // A down event is consumed after hiding the scroller, so the list does not receive it;
        // later events call performClick and return false so the list handles them.
        if (event.action == MotionEvent.ACTION_DOWN) {
            v.scrollerOf().hide()
            return true
        }
        v.performClick()
        return false
    }

    // Scrolls the topic list just enough to bring the current topic into view.
    private fun scrollToCurrent() {
        val manager = binding.topicList.layoutManager as LinearLayoutManager
        // Example: with positions 10–19 visible and current 25, visibleCount is 10 and position 16
        // goes to the top, making 25 the last visible row. With current 5, row 5 goes to the top.
        if (editorVm().currentIndex > manager.findLastVisibleItemPosition()) {
            val visibleCount = manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition() + 1
            manager.scrollToPositionWithOffset(editorVm().currentIndex - visibleCount + 1, 0)
        } else if (editorVm().currentIndex < manager.findFirstVisibleItemPosition()) {
            manager.scrollToPositionWithOffset(editorVm().currentIndex, 0)
        }
    }
}
