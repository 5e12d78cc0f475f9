/*
 * A bottom action bar for multi-selection. The select store's selecting flag slides it in or out,
 * and selectedCount refreshes its count text and the actions' state. On show it sizes its
 * container from the screen width and installs an adapter over one of two fixed action arrays,
 * chosen by whether the store reports the trash. The action objects are created once per view and
 * reused, so count updates change their isSelecting flag in place and then ask the adapter to
 * rebind.
 */
package net.fenbevo.doughnut.documentmanager.ui.select

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.SelectBottomBinding
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.documentmanager.action.AbstractMultipleAction
import net.fenbevo.doughnut.documentmanager.action.DeleteForMultiple
import net.fenbevo.doughnut.documentmanager.action.DeleteForeverForMultiple
import net.fenbevo.doughnut.documentmanager.action.DuplicateForMultiple
import net.fenbevo.doughnut.documentmanager.action.RestoreForMultiple
import net.fenbevo.doughnut.documentmanager.action.ShowMoveForMultiple
import net.fenbevo.doughnut.util.BooleanUtils
import net.fenbevo.doughnut.util.ScreenUtils
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.slideIn
import net.fenbevo.doughnut.util.slideOut
import select.MultipleActionAdapter
import store.StoreProvider

class SelectBottom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflateBinding()
        observeState()
    }

    private lateinit var binding: SelectBottomBinding
    private fun inflateBinding() {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = SelectBottomBinding.inflate(layoutInflater, this, true)
        // The bar starts hidden, and being clickable it takes touches itself instead of letting
        // them reach the views behind it.
        visibility = GONE
        isClickable = true
        binding.actionList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * These instances are passed to every new adapter, so isSelecting values set in updateBy
     * persist across show calls.
     */
    private val normalActions: Array<AbstractMultipleAction> =
        arrayOf(ShowMoveForMultiple(), DuplicateForMultiple(), DeleteForMultiple())
    private val trashActions: Array<AbstractMultipleAction> =
        arrayOf(RestoreForMultiple(), DeleteForeverForMultiple())

    /**
     * The trash check runs again on each call, so the array is chosen from the store's current
     * state.
     */
    private fun getMultipleActions(): Array<AbstractMultipleAction> {
        return if (StoreProvider.selectStore(this).inTrash()) {
            trashActions
        } else {
            normalActions
        }
    }

    private fun observeState() {
        observe(StoreProvider.selectStore(this).selecting, ::toggleBy)
        observe(StoreProvider.selectStore(this).selectedCount, ::updateBy)
    }

    private fun toggleBy(show: Boolean) {
        if (show) show() else hide()
    }

    private fun updateWidth() {
        val width = if (ScreenUtils.isLandscape(this)) {
            ScreenUtils.landscapeWidth(this)
        } else {
            ScreenUtils.portraitWidth(this)
        }
        binding.container.updateLayoutParams<FrameLayout.LayoutParams> {
            // The container is made narrower than the screen by twice dp(48); for example, a width
            // of 1080 with dp(48) equal to 144 gives 1080 - 288 = 792.
            this.width = width - dp(48) * 2
        }
    }

    /**
     * The width is recomputed on each show, so the orientation is read at the moment the bar
     * appears.
     */
    private fun show() {
        updateWidth()
        binding.actionList.adapter = MultipleActionAdapter(getMultipleActions())
        slideIn()
    }

    private fun hide() {
        slideOut()
    }

    private fun updateBy(count: Int) {
        // Counts that arrive while not selecting are skipped, and the text and actions keep their
        // last values.
        if (!BooleanUtils.isTrue(StoreProvider.selectStore(this).selecting)) {
            return
        }
        // The plural form is chosen by count, and the same count is formatted into the string.
        binding.countText.text = context.resources.getQuantityString(
            R.plurals.fm_select_bottom_count_tip, count, count
        )
        for (action in getMultipleActions()) {
            // Every action in the current array gets the same flag: a count of 0 sets them all
            // false, and a count of 3 sets them all true.
            action.isSelecting = count != 0
        }
        // The adapter is null until show has run, and the safe call then skips the rebind.
        binding.actionList.adapter?.notifyDataSetChanged()
    }
}
