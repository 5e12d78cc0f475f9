/*
 * Shows an animated bottom action bar while the file manager is in selection mode. The view
 * subscribes to the shared file manager view model: the selecting flag shows or hides the bar, and
 * the selected count updates the label and enables the actions. Each time the bar is shown, it
 * sizes itself to the screen and gets a fresh adapter. The adapter's action set depends on whether
 * the current folder value is a DonutFile. The two action arrays are fields, so the instances
 * enabled on count changes are the same ones the adapter displays.
 */
package net.fenbevo.doughnut.filemanager.ui.select

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.data.DonutFile
import net.fenbevo.doughnut.databinding.FmSelectBottomBinding
import net.fenbevo.doughnut.filemanager.action.DeleteAction
import net.fenbevo.doughnut.filemanager.action.ExportAction
import net.fenbevo.doughnut.filemanager.action.FileAction
import net.fenbevo.doughnut.filemanager.action.MoveAction2
import net.fenbevo.doughnut.filemanager.action.RenameAction
import net.fenbevo.doughnut.filemanager.action.ShareAction
import net.fenbevo.doughnut.filemanager.viewmodel.FileManagerStores
import net.fenbevo.doughnut.util.animateHide
import net.fenbevo.doughnut.util.animateShow
import net.fenbevo.doughnut.util.displayHeight
import net.fenbevo.doughnut.util.displayWidth
import net.fenbevo.doughnut.util.dp
import net.fenbevo.doughnut.util.isLandscape
import net.fenbevo.doughnut.util.observe

class SelectBottom @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Inflates the view first, because the observers registered next write into the binding.
     */
    init {
        initView()
        bindViewModel()
    }

    private val folderActions: Array<FileAction> =
        arrayOf(DeleteAction(), MoveAction2(), ShareAction())
    private val workbookActions: Array<FileAction> = arrayOf(RenameAction(), ExportAction())

    private lateinit var binding: FmSelectBottomBinding

    private fun hide() {
        animateHide()
    }

    private fun initView() {
        binding = FmSelectBottomBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true
        )
        // The bar stays hidden until the selecting flag turns true.
        visibility = GONE
        // A clickable root keeps taps on the empty parts of the bar from reaching the views behind
        // it.
        isClickable = true
        binding.actionsWrap.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    private fun updateWidth() {
        // In landscape the display height is used, so the bar width follows the other screen edge.
        val screenWidth = if (!isLandscape()) displayWidth() else displayHeight()
        binding.wrap.updateLayoutParams<LayoutParams> {
            // Leaves a 48dp margin on each side; for example, at 3x density a 1080 px width gives
            // 1080 - 144 * 2 = 792 px.
            width = screenWidth - context.dp(48) * 2
        }
    }

    private fun show() {
        updateWidth()
        // The adapter is rebuilt on every show, so the action set follows the folder that is
        // current at that moment.
        binding.actionsWrap.adapter = ActionAdapter(getMultipleActions())
        animateShow()
    }

    private fun bindViewModel() {
        val fm = FileManagerStores.fileManagerVm(this)
        observe(fm.selectedCount(), ::updateBy)
        observe(fm.isSelecting(), ::toggleBy)
    }

    private fun getMultipleActions(): Array<FileAction> {
        val fm = FileManagerStores.fileManagerVm(this)
        return if (fm.currentFolder().value is DonutFile) folderActions else workbookActions
    }

    private fun toggleBy(it: Boolean) {
        if (it) show() else hide()
    }

    private fun updateBy(count: Int) {
        with(binding) {
            countTip.text = context.resources.getQuantityString(
                R.plurals.fm_select_bottom_count_tip,
                count,
                count
            )
            // With zero items selected, every action is disabled; any other count enables them
            // all.
            getMultipleActions().forEach { it.setEnabled(count != 0) }
            // The adapter is null until the first show, so nothing is redrawn before then.
            actionsWrap.adapter?.notifyDataSetChanged()
        }
    }
}
