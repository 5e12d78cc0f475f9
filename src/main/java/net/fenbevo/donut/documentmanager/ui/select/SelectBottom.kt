/*
 * A bottom card that lists batch actions while documents are being selected. It observes the
 * documents view model: the selecting flag slides the card up or down, and the selected count
 * updates the label and each action's selecting flag. The action set is chosen at each use: trash
 * actions when the view model is in trash mode, and normal ones otherwise. initView runs before
 * observeState in the init block, so the binding exists before any observer callback writes to it.
 */
package net.fenbevo.donut.documentmanager.ui.select

import ui.actions.ActionListAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.isLandscape
import app.common.observe
import app.common.viewHeight
import app.common.viewWidth
import app.ui.binding2.CardListBinding
import app.documents.ViewModels
import app.common.exts.dpToPxInt
import app.common.exts.isFalse
import app.common.exts.slideDown
import app.common.exts.slideUp
import net.fenbevo.donut.documentmanager.action.AbstractMultipleAction
import net.fenbevo.donut.documentmanager.action.DeleteForMultiple
import net.fenbevo.donut.documentmanager.action.DeleteForeverForMultiple
import net.fenbevo.donut.documentmanager.action.DuplicateForMultiple
import net.fenbevo.donut.documentmanager.action.RestoreForMultiple
import net.fenbevo.donut.documentmanager.action.ShowMoveForMultiple
import net.fenbevo.donut.R

class SelectBottom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in initView.
     */
    private lateinit var binding: CardListBinding
    private val documentsVm
        get() = ViewModels.getDocumentsVmOf(this)

    init {
        initView()
        observeState()
    }

    /**
     * These instances are kept so that updateBy can set their selecting flag, and the adapter can
     * then redraw them.
     */
    private val normalActions: Array<AbstractMultipleAction> = arrayOf(
        ShowMoveForMultiple(),
        DuplicateForMultiple(),
        DeleteForMultiple()
    )

    private val trashActions: Array<AbstractMultipleAction> = arrayOf(
        RestoreForMultiple(),
        DeleteForeverForMultiple()
    )
    /**
     * Re-read on every access, so it follows documentsVm.isTrash at the moment of use.
     */
    private val multipleActions: Array<AbstractMultipleAction>
        get() = if (documentsVm.isTrash) trashActions else normalActions

    private fun hide() = slideDown()

    private fun initView() {
        // Inflating with attachToParent true makes the card layout a child of this frame. The view
        // starts GONE, and slideUp later reveals it.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = CardListBinding.inflate(inflater, this, true)
        visibility = GONE
        // Being clickable lets this view consume taps, so they do not reach the views behind it.
        isClickable = true
        binding.list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun updateLayoutWidth() {
        // Example: with a basis of 1080 px at density 2.0, the offset is 96 × 2 = 192, so the card
        // is 888 px wide.
        val screenWidth = if (isLandscape()) viewHeight else viewWidth
        // leave a 48dp margin on each side of the card
        (binding.card.layoutParams as LayoutParams).apply {
            val offset = dpToPxInt(48) * 2
            width = screenWidth - offset
            // Assigning the params back makes the view request a layout with the new width.
            binding.card.layoutParams = this
        }
    }

    private fun showActions() {
        updateLayoutWidth()
        // A new adapter is built each time selection starts, so it holds whichever action set
        // matches the current trash mode.
        binding.list.adapter = ActionListAdapter(multipleActions)
        slideUp()
    }

    private fun observeState() {
        observe(documentsVm.selecting, ::toggleBy)
        observe(documentsVm.selectedCount, ::updateBy)
    }

    private fun toggleBy(selecting: Boolean) {
        if (selecting) showActions() else hide()
    }

    private fun updateBy(count: Int) {
        // Count changes are ignored while not selecting.
        if (documentsVm.selecting.isFalse) return
        binding.label.text =
            context.resources.getQuantityString(R.plurals.n_selected, count, count)
        for (action in multipleActions) {
            // Every action gets selecting = true when at least one item is selected, and false
            // when the count is 0.
            action.selecting = (count != 0)
        }
        // The adapter is null until showActions first runs, and the ?. call skips the refresh in
        // that case.
        binding.list.adapter?.notifyDataSetChanged()
    }
}
