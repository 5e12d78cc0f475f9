/*
 * Shows a top bar during selection mode, with one control that selects every file and one that
 * clears the selection. Both clicks send events through the shared action executor instead of
 * changing state directly. Two view model values drive the bar: the selecting flag shows or hides
 * it, and the all-selected flag dims the clearing control.
 */
package net.fenbevo.doughnut.filemanager.ui.select

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import e.g.l.u
import net.fenbevo.doughnut.databinding.FmSelectTopBinding
import net.fenbevo.doughnut.filemanager.action.SelectAllEvent
import net.fenbevo.doughnut.filemanager.action.UnselectAllEvent
import net.fenbevo.doughnut.filemanager.viewmodel.FileManagerStores
import net.fenbevo.doughnut.util.observe

class SelectTop @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        inflateView()
        // Clicks are bound before observing, so the controls already work when the bar first
        // appears.
        bindClicks()
        bindViewModel()
    }

    private lateinit var binding: FmSelectTopBinding

    private fun hide() {
        u.b(this).apply {
            m(-height.toFloat())
            n {
                visibility = GONE
            }
        }.k()
    }

    private fun inflateView() {
        binding = FmSelectTopBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true
        )
        // The bar starts hidden and only appears when the selecting flag turns true.
        visibility = GONE
    }

    private fun bindClicks() {
        binding.selectAll.setOnClickListener {
            FileManagerStores.actionExecutor(this).execute(SelectAllEvent())
        }
        binding.toggle.setOnClickListener {
            FileManagerStores.actionExecutor(this).execute(UnselectAllEvent())
        }
    }

    private fun show() {
        visibility = VISIBLE
        // Places the bar one full height above its resting spot before the show animation starts.
        translationY = -height.toFloat()
        // The animation toward zero offset is posted, so it starts after the bar has been made
        // visible.
        post {
            u.b(this).apply {
                m(0f)
            }.k()
        }
    }

    private fun bindViewModel() {
        val fm = FileManagerStores.fileManagerVm(this)
        observe(fm.isSelecting(), ::toggleBy)
        observe(fm.hasAllSelected(), ::updateBy)
    }

    private fun toggleBy(it: Boolean) {
        if (it) show() else hide()
    }

    private fun updateBy(hasAllSelected: Boolean) {
        // When everything is selected, the toggle is dimmed to 30% opacity; otherwise it is fully
        // opaque.
        binding.toggle.alpha =
            if (hasAllSelected) 0.3f else 1f
    }
}
