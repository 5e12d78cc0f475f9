/*
 * Hosts the outliner side panel, which stays hidden until the editor web view reports ready and
 * then inflates its views and subscribes to view-model streams once. Sheet and selection changes
 * flow from contentViewModel into outlinerViewModel, whose model, delta and selection streams then
 * drive the topic list, the header and the indent/outdent bar. Model swaps are diffed on a
 * background coroutine and applied on the main thread, while deltas are applied directly. The
 * keyboard watcher is created the first time the panel opens, and it moves the left panel above
 * the soft keyboard.
 */
package net.fenbevo.donut.editor.ui.outliner

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.KeyboardHeightWatcher
import app.common.AnalyticsEvent
import app.common.Loggable
import app.common.getViewHeight
import app.common.getViewWidth
import app.common.observe
import app.common.exts.dpToPxInt
import app.common.exts.hideKeyboard
import app.common.exts.isTrue
import app.common.exts.refresh
import app.editor.command.BeforeOutlinerContextMenuShowCommand
import app.editor.command.SelectCommand
import app.editor.vm.commandViewModel
import app.editor.vm.contentViewModel
import app.editor.vm.editorViewModel
import app.editor.vm.actionVm
import app.editor.vm.outlinerViewModel
import app.editor.vm.panelViewModel
import app.ui.binding3.ListPanelBinding
import editor.actions.ContextAction
import editor.actions.IndentAction
import editor.actions.OutdentAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.editor.model.Sheets
import net.fenbevo.donut.editor.model.outliner.Delta
import net.fenbevo.donut.editor.model.outliner.DeltaType
import net.fenbevo.donut.editor.model.outliner.OutlineSheetModel
import net.fenbevo.donut.editor.model.outliner.OutlinerContextMenuTarget
import net.fenbevo.donut.editor.model.outliner.OutlinerTopic
import outliner.ActionListAdapter
import outliner.OutlinerState
import outliner.TopicDiffCallback
import outliner.TopicListAdapter
import java.util.concurrent.atomic.AtomicBoolean
import app.editor.vm.toggleState

class OutlinerPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CoordinatorLayout(context, attrs, defStyle), Loggable {
    private var keyboardWatcher: KeyboardHeightWatcher? = null
    private lateinit var binding: ListPanelBinding

    private val actions = arrayOf<ContextAction>(
        IndentAction(),
        OutdentAction(),
    )

    // Views are inflated and observers bound only on the first panel update.
    private val pendingUpdate = AtomicBoolean(true)

    private var diffJob: Job? = null

    init {
        visibility = GONE
        observe(editorViewModel.isWebViewReady) {
            // compareAndSet lets only the first true value inflate and bind, so later ready
            // signals cannot register every observer a second time.
            if (it && pendingUpdate.compareAndSet(true, false)) {
                initViews()
                bindObservers()
            }
        }
    }

    private fun sheetModelChanged(sheetModel: OutlineSheetModel) {
        // A diff still running for an older model is cancelled, so the adapter never receives
        // results from an outdated list.
        diffJob?.cancel()
        // With no current model there is nothing to diff against, so the list is replaced with a
        // new adapter.
        if (outlinerViewModel.currentModel == null) {
            binding.firstList.adapter = TopicListAdapter(sheetModel.visibleTopics)
        } else {
            // The adapter's own list is the diff baseline, and the current model's topics are used
            // only when the adapter is not a TopicListAdapter.
            val oldList = (binding.firstList.adapter as? TopicListAdapter)?.topics
                ?: outlinerViewModel.currentModel!!.visibleTopics
            diffJob = outlinerViewModel.viewModelScope.launch(Dispatchers.Default) {
                val newList = sheetModel.visibleTopics
                val diff = DiffUtil.calculateDiff(TopicDiffCallback(oldList, newList))
                withContext(Dispatchers.Main) {
                    binding.firstList.adapter?.let {
                        diff.dispatchUpdatesTo(it)
                        (it as TopicListAdapter).topics = sheetModel.visibleTopics
                    }
                }
            }
        }
        binding.headerView.isVisible = !sheetModel.underRootTopic
        // Indent and outdent availability depends on the new model, so the tags are recomputed
        // after every swap.
        updateActionStates()
    }

    private fun sheetsChanged(sheets: Sheets) {
        // The emitted sheets are not used; the model reloads from contentViewModel's current
        // sheets only while the outliner is toggled on and the current index is below validSize.
        if (outlinerViewModel.toggleState.isTrue) {
            val anotherSheets = contentViewModel.sheets.value
            if (anotherSheets != null && contentViewModel.currentSheetIndex < anotherSheets.validSize) {
                outlinerViewModel.reloadSheetModel(
                    anotherSheets[contentViewModel.currentSheetIndex],
                )
            }
        }
    }

    private fun bindObservers() {
        contentViewModel.apply {
            observe(sheets, ::sheetsChanged)
            observe(getSelectedSheetIds(), ::currentSheetIndexChanged)
        }
        observe(editorViewModel.isBottomOnly, ::updateByIsBottomOnly)
        outlinerViewModel.apply {
            observe(toggleState, ::toggle)
            observe(sheetModels, ::sheetModelChanged)
            observe(deltas, ::updateBy)
            observe(selection, ::outlinerStateChanged)
            observe(contextMenuTarget, ::beforeShowContextMenu)
        }
        observe(actionVm.tagChanged, ::updateAction)
    }

    private fun toggle(visible: Boolean) {
        editorViewModel.setOpen(visible)
        this.isVisible = visible
        if (visible) {
            // Refreshing the sheets stream re-emits it, so sheetsChanged can reload the model now
            // that the toggle is on.
            contentViewModel.sheets.refresh()
            if (keyboardWatcher == null) {
                setupKeyboardWatcher()
            }
            // The watcher is created lazily the first time the panel opens and is then rescheduled
            // on each open, while a close only cancels it.
            keyboardWatcher?.scheduleDelayed()
            AnalyticsEvent.OUTLINER_OPEN.track()
        } else {
            keyboardWatcher?.scheduleCancel()
        }
    }

    private fun updateAction(type: String) {
        actions.forEach {
            // The bottom bar is refreshed only for tags that belong to this panel's own actions;
            // other tag changes are ignored.
            if (it.actionType == type) {
                binding.outlinerBottomBar.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun updateActionStates() {
        // These tags feed actionVm, whose tagChanged stream is observed by updateAction.
        actionVm.updateTag("INDENT", outlinerViewModel.canIndent())
        actionVm.updateTag("OUTDENT", outlinerViewModel.canOutdent())
    }

    private fun updateBy(delta: Delta) {
        // A delta without a range, or one arriving before an adapter exists, is dropped. For
        // example, range 3..5 notifies position 3 with count 3.
        val range = delta.range ?: return
        val adapter = binding.firstList.adapter ?: return
        when (delta.type) {
            DeltaType.INSERT -> {
                adapter.notifyItemRangeInserted(range.first, range.count())
            }
            DeltaType.CHANGE -> {
                adapter.notifyItemRangeChanged(range.first, range.count())
            }
            else -> {
            }
        }
    }

    private fun updateByIsBottomOnly(visible: Boolean) {
        val typedValue = TypedValue()
        // The theme's action bar height sets the top margin, and 56dp is used when the attribute
        // cannot be resolved.
        val actionBarHeight = if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            dpToPxInt(56)
        }
        (this.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // In bottom-only mode the panel starts at the top with 48dp of bottom padding and no
            // bottom bar; otherwise it sits below the action bar and shows the bar.
            topMargin = if (visible) 0 else actionBarHeight
        }
        binding.root.updatePadding(bottom = if (visible) dpToPxInt(48) else 0)
        binding.outlinerBottomBar.isVisible = !visible
    }

    private fun beforeShowContextMenu(target: OutlinerContextMenuTarget) {
        commandViewModel.dispatch(BeforeOutlinerContextMenuShowCommand(target.id))
    }

    /**
     * The selected ids are not read; the current sheet from contentViewModel is reloaded with
     * true, and only while the outliner is toggled on.
     */
    private fun currentSheetIndexChanged(selectedIds: HashSet<Int>) {
        if (outlinerViewModel.toggleState.isTrue) {
            contentViewModel.getSheet()?.let {
                outlinerViewModel.reloadSheetModel(it, true)
            }
        }
    }

    private fun setupKeyboardWatcher() {
        keyboardWatcher = KeyboardHeightWatcher(context).also { watcher ->
            watcher.setListener(object : KeyboardHeightWatcher.KeyboardListener {
                override fun onHeightChanged(oldHeight: Int, newHeight: Int) {
                    updateBottomMargin(newHeight)
                }

                override fun onOpening(height: Int) {
                    updateBottomMargin(height)
                }

                override fun onClosed() {
                    // The index is read before the delay, so the drag restarts on the topic that
                    // was selected when the keyboard closed, even after clearSelection.
                    val index = outlinerViewModel.selectedIndex
                    if (index != -1) {
                        postDelayed({
                            outlinerViewModel.clearSelection()
                            outlinerViewModel.startDragging(index)
                        }, 300)
                    }
                    updateBottomMargin(0)
                }
            })
        }
    }

    private fun initViews() {
        binding = ListPanelBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true
        )
        binding.firstList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Passing true attaches the inflated layout to this panel directly.
            itemAnimator = null
            setOnScrollChangeListener { _, _, _, _, _ ->
                clearFocus()
            }
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A down event only clears focus and is reported as handled; every other event
                    // calls performClick and returns false.
                    clearFocus()
                    true
                } else {
                    this.performClick()
                    false
                }
            }
        }
        binding.headerView.setOnClickListener {
            val sheets = contentViewModel.sheets.value
            if (sheets != null) {
                // Tapping the header rebuilds the outline model from the current sheet through
                // OutlineSheetModel.from.
                outlinerViewModel.updateSheetModel(OutlineSheetModel.from(sheets[contentViewModel.currentSheetIndex]))
            }
        }
        binding.outlinerBottomBar.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = ActionListAdapter(actions)
        }
        // The depth limit is the number of 24dp steps that fit in the smaller view dimension minus
        // 16dp padding on each side, less 6. For example, at density 1 with a 360px side, (360 -
        // 32) / 24 = 13 and 13 - 6 = 7.
        OutlinerTopic.maxLevel = (
            (minOf(getViewWidth(), getViewHeight()) - dpToPxInt(16) * 2) / dpToPxInt(24) - 6
        )
    }

    private fun updateBottomMargin(bottomMargin: Int) {
        // The 48dp padding holds only in bottom-only mode with the outliner on and the keyboard
        // closed; an open keyboard removes it because the bottom margin takes over.
        val padding = if (editorViewModel.isBottomOnly.isTrue && outlinerViewModel.toggleState.isTrue && bottomMargin <= 0) {
            dpToPxInt(48)
        } else {
            0
        }
        binding.root.updatePadding(bottom = padding)
        val params = binding.leftPanel.layoutParams as CoordinatorLayout.LayoutParams
        params.bottomMargin = bottomMargin
        // Assigning the params back applies the keyboard-height margin to the left panel.
        binding.leftPanel.layoutParams = params
    }

    private fun outlinerStateChanged(state: OutlinerState) {
        updateActionStates()
        // Each selection change is sent to the editor as a SelectCommand for the topic id at the
        // selected index.
        commandViewModel.dispatch(
            SelectCommand(
                outlinerViewModel.getTopicId(
                    outlinerViewModel.selectedIndex
                )
            )
        )
        if (outlinerViewModel.isDragging() || outlinerViewModel.isSelectingTopic()) {
            // Scrolling is posted so that it runs after the list has laid out the selection
            // change.
            binding.firstList.post {
                scrollToSelection()
            }
        } else {
            this.hideKeyboard()
        }
        // Focus stays in place only while dragging.
        if (!outlinerViewModel.isDragging()) {
            clearFocus()
        }
    }

    private fun scrollToSelection() {
        val layoutManager = binding.firstList.layoutManager as LinearLayoutManager
        // A selection below the visible rows is scrolled up to become the last visible row. For
        // example, with rows 10 to 19 visible, sum is 10, so selecting 25 puts row 16 at the top
        // and shows rows 16 to 25.
        if (outlinerViewModel.selectedIndex > layoutManager.findLastVisibleItemPosition()) {
            val sum =
                layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1
            layoutManager.scrollToPositionWithOffset(
                outlinerViewModel.selectedIndex - sum + 1,
                0
            )
        } else if (outlinerViewModel.selectedIndex < layoutManager.findFirstVisibleItemPosition()) {
            // A selection above the visible rows is scrolled to the top, and one already visible
            // causes no scroll.
            layoutManager.scrollToPositionWithOffset(
                outlinerViewModel.selectedIndex,
                0
            )
        }
    }
}
