/*
 * A bottom toolbar that stays hidden until the editor first reports ready, then inflates its
 * layout, fills three horizontal action lists and subscribes to view-model state. A width check
 * compares the space all buttons need with the view width and writes the result to
 * editorVm.bottomOnly, which then sets padding, centering offsets, which views are visible and
 * which tools are enabled. The outliner state swaps the middle list and the right-hand list's
 * tools. When toolbarVm.isOpened changes, the bar slides up or down.
 */
package net.fenbevo.donut.editor.ui.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.RecreateFlags
import app.common.Loggable
import app.common.getViewWidth
import app.common.observe
import app.common.exts.disableFocusHighlight
import app.common.exts.dpToPxInt
import app.common.exts.refresh
import app.common.exts.installMouseFilter
import app.common.exts.isFalse
import app.common.exts.isTrue
import app.common.exts.slideDown
import app.common.exts.slideUp
import app.editor.actions.ActionAdapter
import app.editor.contract.KeyboardWatcher
import app.editor.vm.editorVm
import app.editor.vm.outlinerVm
import app.editor.vm.actionVm
import app.editor.vm.toolbarVm
import app.ui.binding3.ToolbarListsBinding
import editor.actions.ExpandBottomBarAction
import editor.actions.QuitAction
import editor.actions.ToggleOutlinerEditorAction
import java.util.concurrent.atomic.AtomicBoolean
import net.fenbevo.donut.common.Orientation

/**
 * Starts GONE and does nothing until editorVm.ready emits.
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), Loggable {

    /**
     * Assigned only in initViews, so every observer that reads it is registered after that call.
     */
    private lateinit var binding: ToolbarListsBinding

    /**
     * One toolbar button's width in pixels, used in all width and offset calculations.
     */
    private val buttonSizePx = dpToPxInt(48)
    private val paddingPx = dpToPxInt(24)

    /** 僅第一次 ready 初始化 */
    private val initPending = AtomicBoolean(true)

    init {
        visibility = View.GONE
        observe(editorVm.ready) {
            // The flag flips once, so later ready emissions never inflate the layout or register
            // the observers a second time.
            if (initPending.compareAndSet(true, false)) {
                initViews()
                bindObservers()
            }
        }
    }

    private fun initViews() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ToolbarListsBinding.inflate(layoutInflater, this, true)
        isClickable = true
        isFocusable = false
        // Starts one button height below its resting position.
        translationY = buttonSizePx.toFloat()
        disableFocusHighlight()
        installMouseFilter()

        // Tapping the bar outside any button dispatches an expand action.
        setOnClickListener { editorVm.dispatch(ExpandBottomBarAction()) }

        // Install click listeners for back and switch buttons
        binding.back.setOnClickListener { editorVm.dispatch(QuitAction()) }
        binding.bottomSwitchBtn.setOnClickListener {
            editorVm.dispatch(ToggleOutlinerEditorAction(!outlinerVm.isOpened.isTrue))
        }

        // Install adapters app bottom bar toolbars
        binding.centers.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ActionAdapter(toolbarVm.buildMainTools())
            isFocusable = false
            setOnClickListener { editorVm.dispatch(ExpandBottomBarAction()) }
            // A press also fires the expand click. Returning false leaves the event unconsumed, so
            // the list still scrolls and its items still get taps.
            setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> performClick()
                }
                false
            }
        }
        binding.outlinerCenters.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ActionAdapter(toolbarVm.buildTabletTools())
        }
        binding.rights.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ActionAdapter(toolbarVm.buildSecondaryTools())
        }
    }

    private fun show() {
        slideUp()
    }

    private fun hide() {
        slideDown()
    }

    private fun onIsOpenedChanged(isOpened: Boolean) {
        when (isOpened) {
            true -> show()
            else -> hide()
        }
    }

    // 狀態觀察綁定
    private fun bindObservers() {
        // All observers read binding, so this method must run after initViews.
        observe(toolbarVm.isOpened, ::onIsOpenedChanged)

        observe(actionVm.tagChanged, ::updateBy)
        observe(editorVm.orientation, ::updateBy)
        observe(editorVm.selected, ::updateBySelected)
        observe(editorVm.bottomOnly, ::updateByIsBottomOnly)
        observe(outlinerVm.isOpened, ::updateOutlinerIsOpened)

        // Refreshing orientation after every observer is registered makes the width check run once
        // against the current state.
        editorVm.orientation.refresh()
    }

    private fun updateBy(orientation: Orientation) {
        // The orientation argument is not read; only sizes matter. With 48px buttons, 24px padding
        // and 6 main plus 3 secondary tools, the bar needs 48 + 11*48 = 576px and bottomOnly is
        // true on any view wider than that.
        val enhanceWidth = paddingPx * 2 + getItemSize() * buttonSizePx
        editorVm.bottomOnly.value = enhanceWidth < getViewWidth()
    }

    private fun updateByIsBottomOnly(isBottomOnly: Boolean) {
        listOf(
            binding.back,
            binding.bottomSwitchBtn,
            binding.rights
        ).forEach {
            it.visibility = if (isBottomOnly) View.VISIBLE else View.GONE
        }

        if (isBottomOnly) {
            // Centers the main list within the padded bar. For an 800px view with 11 items: (800 -
            // 528) / 2 - 24 = 112.
            binding.centers.translationX =
                (getViewWidth() - getItemSize() * buttonSizePx) / 2f - paddingPx

            // In outliner mode the right list shows the compact tools, so the count is tablet plus
            // compact tools, plus back and switch.
            val itemSize =
                (toolbarVm.buildTabletTools().size + toolbarVm.buildCompactTools().size + 2)
            binding.outlinerCenters.translationX =
                (getViewWidth() - itemSize * buttonSizePx) / 2f - paddingPx
            if (RecreateFlags.restartPending && toolbarVm.selectedTab == 0) {
                // Passes a pixel position: the list offset plus the SHOW_INSERT tool index + 1.5
                // buttons. With offset 112 and index 2 the result is 112 + 3.5*48 = 280. If
                // SHOW_INSERT is missing, the index is -1, giving 0.5 buttons.
                toolbarVm.setSelectedTab((binding.centers.translationX.toDouble() +
                    (toolbarVm.buildMainTools().map { it.actionType }
                        .indexOf("SHOW_INSERT") + 1.5) * buttonSizePx).toInt())
            }
            setPadding(paddingPx, 0, paddingPx, 0)
            post { toolbarVm.updateEnabled(true) }
            binding.rights.adapter?.notifyDataSetChanged()
            binding.outlinerCenters.adapter?.notifyDataSetChanged()
        } else {
            binding.centers.translationX = 0f
            setPadding(0, 0, 0, 0)
            // Outside bottom-only mode, tools follow the selection only while the outliner is
            // closed.
            if (outlinerVm.isOpened.isFalse) {
                toolbarVm.updateEnabled(editorVm.selected.isTrue)
            } else {
                toolbarVm.updateEnabled(false)
            }
        }
        binding.centers.adapter?.notifyDataSetChanged()
    }

    private fun updateBySelected(selected: Boolean) {
        // Otherwise, a hidden bar refreshes toolbarVm.isOpened, which re-runs onIsOpenedChanged to
        // slide the bar up or down.
        if (editorVm.bottomOnly.isFalse && outlinerVm.isOpened.isFalse) {
            toolbarVm.updateEnabled(selected)
        } else if (visibility != VISIBLE) {
            toolbarVm.isOpened.refresh()
        }
    }

    private fun updateOutlinerIsOpened(isOpened: Boolean) {
        binding.bottomSwitchBtn.setImageResource(
            when (isOpened) {
                true -> KeyboardWatcher.iconUp
                else -> KeyboardWatcher.iconDown
            }
        )
        // Exactly one of the two middle lists is visible at a time.
        binding.centers.visibility = when (!isOpened) {
            true -> VISIBLE
            else -> GONE
        }
        binding.outlinerCenters.visibility = when (isOpened) {
            true -> VISIBLE
            else -> GONE
        }

        if (isOpened) {
            // Each toggle builds a new adapter, so the right list's positions refer to whichever
            // tool list is current.
            binding.rights.adapter = ActionAdapter(toolbarVm.buildCompactTools())
        } else {
            binding.rights.adapter = ActionAdapter(toolbarVm.buildSecondaryTools())
        }

        if (isOpened && editorVm.bottomOnly.value != true) {
            toolbarVm.updateEnabled(false)
        } else if (!isOpened) {
            // Refreshing the selection re-runs updateBySelected, which restores the enabled state
            // after the outliner closes.
            editorVm.selected.refresh()
        }
    }

    private fun getItemSize() =
        // 0 for padding
        // 1 for back button
        // 1 for switch button
        toolbarVm.buildMainTools().size + toolbarVm.buildSecondaryTools().size + 2

    /**
     * Refreshes every position whose tool has the changed tag, across all four tool lists. The
     * right list holds either the secondary or the compact tools, so both lists' indices are
     * notified on its adapter.
     */
    private fun updateBy(actionType: String) {
        toolbarVm.buildMainTools().forEachIndexed { index, action ->
            if (action.actionType == actionType) {
                binding.centers.adapter?.notifyItemChanged(index)
            }
        }
        toolbarVm.buildSecondaryTools().forEachIndexed { index, action ->
            if (action.actionType == actionType) {
                binding.rights.adapter?.notifyItemChanged(index)
            }
        }
        toolbarVm.buildTabletTools().forEachIndexed { index, action ->
            if (action.actionType == actionType) {
                binding.outlinerCenters.adapter?.notifyItemChanged(index)
            }
        }
        toolbarVm.buildCompactTools().forEachIndexed { index, action ->
            if (action.actionType == actionType) {
                binding.rights.adapter?.notifyItemChanged(index)
            }
        }
    }

    companion object {}
}
