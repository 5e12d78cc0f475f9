/*
 * Editor bottom bar that stays hidden until the editor reports ready, then inflates its binding
 * once and starts observing view-model state. Its width decides a bottom-only mode: when all item
 * slots plus margins fit the screen, the back, switch and right buttons appear and the center
 * lists are shifted toward the middle; otherwise only the centers show. The switch button toggles
 * between the normal center list and the outliner lists, and the right list's adapter is swapped
 * with it. Visibility always follows the bottom-bar isOpened value, which selection, mode and
 * outliner state push through setOpened.
 */
package net.fenbevo.doughnut.editor.ui.bottombar

import actions.BackAction
import actions.ToggleBottomSwitchAction
import actions.ToggleOutlinerAction
import adapters.ItemAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.EditorBottomBarBinding
import java.util.concurrent.atomic.AtomicBoolean
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.Orientation
import net.fenbevo.doughnut.util.booleanValue
import net.fenbevo.doughnut.util.disableAutoShowVirtualKeys
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.gone
import net.fenbevo.doughnut.util.hideNavigationBar
import net.fenbevo.doughnut.util.isTrue
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.refresh
import net.fenbevo.doughnut.util.screenWidth
import net.fenbevo.doughnut.util.visible
import viewmodels.getBottomSwitchState
import viewmodels.getBottombarViewModel
import viewmodels.getEditorViewModel
import viewmodels.getGlobalState

class BottomBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), HasLogger {

    companion object {
    }

    private lateinit var binding: EditorBottomBarBinding
    /**
     * Width of one item slot, used in all fit and offset calculations.
     */
    private val buttonSize = dp(48)
    private val edgeMargin = dp(24)
    /**
     * Starts true and is cleared by the first isReady emission, so inflation and observer
     * registration happen only once however often isReady changes.
     */
    private val isInitialized = AtomicBoolean(true)

    init {
        // Stays hidden until isOpened becomes true.
        visibility = GONE
        observe(getEditorViewModel().isReady) {
            if (isInitialized.compareAndSet(true, false)) {
                inflateBinding()
                observeStates()
            }
        }
    }

    /**
     * Bottom-only when both edge margins plus every slot fit the screen; for example, 9 slots of
     * 120 px plus 2 × 24 px is 1128 px, which does not fit a 1080 px screen, so the value becomes
     * false.
     */
    private fun updateBy(orientation: Orientation) {
        getEditorViewModel().isBottomOnly.value = edgeMargin * 2 + getItemSize() * buttonSize < screenWidth()
    }

    /**
     * Counts center and right items plus two more slots; the same count drives both the fit test
     * and the centering offset.
     */
    private fun getItemSize() = getBottombarViewModel().centerItems.size + getBottombarViewModel().rightItems
        .size + 2

    private fun updateByIsBottomOnly(it: Boolean) {
        listOf(binding.back, binding.bottomSwitchBtn, binding.rights).forEach { button ->
            button.visibility = if (it) View.VISIBLE else View.GONE
        }
        if (it) {
            // Centers the slot block, minus the left padding set below; e.g. screen 1080 and 7
            // slots of 120 give (1080 − 840) / 2 − 24 = 96.
            binding.centers.translationX =
                (screenWidth() - getItemSize() * buttonSize) / 2f - edgeMargin
            binding.outlinerCenters.translationX =
                (screenWidth() - (2 + getBottombarViewModel().outlinerCenterItems.size + getBottombarViewModel().outlinerRightItems.size) * buttonSize) / 2f - edgeMargin
            // Computed once on phones, while still 0: centers offset plus 1.5 slots plus the
            // SHOW_INSERT index, e.g. 96 + 120 × 3.5 = 516 for index 2; a missing item gives index
            // −1.
            if (App.isPhone() && getBottombarViewModel().insertButtonX == 0) {
                getBottombarViewModel().insertButtonX = (binding.centers.translationX + buttonSize * (1.5 + getBottombarViewModel().centerItems
                    .indexOfFirst { b -> b.getName() == "SHOW_INSERT" })).toInt()
            }
            setPadding(edgeMargin, 0, edgeMargin, 0)
            // Posted so opening runs after this observer call returns rather than inside it.
            post {
                getBottombarViewModel().setOpened(true)
            }
            // Translation and visibility just changed, so the lists rebind their items.
            binding.rights.adapter?.notifyDataSetChanged()
            binding.outlinerCenters.adapter?.notifyDataSetChanged()
        } else {
            binding.centers.translationX = 0f
            setPadding(0, 0, 0, 0)
            // Outside bottom-only mode the bar is open only while the outliner is open and
            // something is selected.
            if (getBottomSwitchState().isOutlinerOpened.isTrue()) {
                getBottombarViewModel().setOpened(getEditorViewModel().isSelected.booleanValue())
            } else getBottombarViewModel().setOpened(false)
        }
        binding.centers.adapter?.notifyDataSetChanged()
    }

    private fun updateBySelected(it: Boolean) {
        // In outliner mode without bottom-only, visibility follows selection; otherwise isOpened
        // is only refreshed, and only while the bar is not visible.
        if (!getEditorViewModel().isBottomOnly.isTrue() && getBottomSwitchState().isOutlinerOpened.isTrue()) {
            getBottombarViewModel().setOpened(it)
        } else if (!(visibility == View.VISIBLE)) getBottombarViewModel().isOpened.refresh()
    }

    /**
     * Toggles between map and outline views: swaps the icon, shows one center list, and gives the
     * right list a fresh adapter over the matching items.
     */
    private fun updateOutlinerIsOpened(flag: Boolean) {
        binding.bottomSwitchBtn.setImageResource(if (flag) R.drawable.editor_open_map else R.drawable.editor_open_outline)
        binding.centers.visibility = if (flag) View.GONE else View.VISIBLE
        binding.outlinerCenters.visibility = if (flag) View.VISIBLE else View.GONE
        if (flag) {
            binding.rights.adapter = ItemAdapter(getBottombarViewModel().outlinerRightItems)
        } else binding.rights.adapter = ItemAdapter(getBottombarViewModel().rightItems)
        // Opening the outliner outside bottom-only mode closes the bar; closing it refreshes
        // isSelected so updateBySelected reruns.
        if (flag && getEditorViewModel().isBottomOnly.value != true) {
            getBottombarViewModel().setOpened(false)
        } else if (!flag) {
            getEditorViewModel().isSelected.refresh()
        }
    }

    private fun hide() = gone()

    private fun inflateBinding() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = EditorBottomBarBinding.inflate(inflater, this, true)

        isClickable = true
        isFocusable = false
        // start shifted down by one item height
        translationY = buttonSize.toFloat()

        hideNavigationBar()
        disableAutoShowVirtualKeys()

        // Tapping the bar itself, or touching down on the center list, toggles the outliner.
        setOnClickListener { getEditorViewModel().dispatch(ToggleOutlinerAction()) }

        binding.back.setOnClickListener {
            getEditorViewModel().dispatch(BackAction())
        }

        binding.bottomSwitchBtn.setOnClickListener {
            getEditorViewModel()
                .dispatch(ToggleBottomSwitchAction(!getBottomSwitchState().isOutlinerOpened.booleanValue()))
        }

        binding.centers.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ItemAdapter(getBottombarViewModel().centerItems)
            isFocusable = false
            setOnClickListener {
                getEditorViewModel().dispatch(ToggleOutlinerAction())
            }
            // a touch-down counts as a click on the list itself
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    performClick()
                }
                // Returning false leaves the touch to the list's normal handling.
                false
            }
        }

        binding.outlinerCenters.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ItemAdapter(getBottombarViewModel().outlinerCenterItems)
        }

        binding.rights.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ItemAdapter(getBottombarViewModel().rightItems)
        }
    }

    private fun show() = visible()

    private fun onIsOpenedChanged(it: Boolean) {
        if (it) show() else hide()
    }

    private fun observeStates() {
        // isOpened is observed first so later observers that call setOpened already drive
        // visibility.
        observe(getBottombarViewModel().isOpened, ::onIsOpenedChanged)
        observe(getGlobalState().updatedItemName, ::updateBy)
        observe(getEditorViewModel().orientation, ::updateBy)
        observe(getEditorViewModel().isSelected, this::updateBySelected)
        observe(getEditorViewModel().isBottomOnly, this::updateByIsBottomOnly)
        observe(getBottomSwitchState().isOutlinerOpened, this::updateOutlinerIsOpened)
        // Forces an initial updateBy(Orientation), which computes isBottomOnly and so lays out the
        // bar.
        getEditorViewModel().orientation.refresh()
    }

    /**
     * Notifies every list position whose item name matches; indexes from outlinerRightItems go to
     * the rights adapter, which shows either right list.
     */
    private fun updateBy(itemName: String) {
        getBottombarViewModel().centerItems.forEachIndexed { index, bottomBarItem ->
            if (bottomBarItem.getName() == itemName) {
                binding.centers.adapter?.notifyItemChanged(index)
            }
        }
        getBottombarViewModel().rightItems.forEachIndexed { index, bottomBarItem ->
            if (bottomBarItem.getName() == itemName) {
                binding.rights.adapter?.notifyItemChanged(index)
            }
        }
        getBottombarViewModel().outlinerCenterItems.forEachIndexed { index, bottomBarItem ->
            if (bottomBarItem.getName() == itemName) {
                binding.outlinerCenters.adapter?.notifyItemChanged(index)
            }
        }
        getBottombarViewModel().outlinerRightItems.forEachIndexed { index, bottomBarItem ->
            if (bottomBarItem.getName() == itemName) {
                binding.rights.adapter?.notifyItemChanged(index)
            }
        }
    }
}
