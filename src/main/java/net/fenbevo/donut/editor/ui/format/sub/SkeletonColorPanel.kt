/*
 * Shows theme choices as either skeletons or colors, depending on skeletonVM.isSkeletonMode, and
 * dispatches a theme change when one is picked. Until the panel opens, only the open state is
 * watched; the first open runs InitSnowballCommand and attaches the data observers. A list is put
 * into the shared ThemeAdapter only when it matches the current mode. Recent-theme ids are saved
 * and restored under one key per mode, so each save key must match its restore key.
 */
package net.fenbevo.donut.editor.ui.format.sub

import editor.actions.ChangeThemeAction
import app.ui2.SkeletonColorAdapter
import app.ui2.ThemeAdapter
import android.content.Context
import android.util.AttributeSet
import app.base.OnceRunner
import app.editor.command.InitSnowballCommand
import app.common.observe
import app.common.viewSizeScaled
import app.common.exts.dpToPxInt
import app.common.exts.setLinearLayoutManager
import kotlin.math.max
import net.fenbevo.donut.common.Orientation
import net.fenbevo.donut.editor.model.SkeletonColor
import app.editor.contract.StringRes
import app.editor.vm.editorVm
import viewmodel.skeletonVM
import app.editor.vm.commandViewModel as snowballInitializer
import app.editor.vm.isOpened

class SkeletonColorPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SubPanel(context, attrs, defStyleAttr) {
    init {
        // Only the open state is observed at construction. Everything else waits for the first
        // open (posted: the updater below is not yet constructed while this block runs).
        openableVm = skeletonVM
        post { observe(skeletonVM.isOpened, ::updateByIsOpened) }
    }

    // The remaining observers are attached only once, when the panel is first opened.
    private val deferredUpdater = OnceRunner {
        snowballInitializer.execute(InitSnowballCommand())
        observe(editorVm.orientation, ::updateBy)
        observe(skeletonVM.skeletonColors, ::updateBySkeletons)
        observe(skeletonVM.colorList, ::updateByColors)
        observe(skeletonVM.currentColorId, ::updateByCurrentColor)
        observe(skeletonVM.recentThemes, ::updateByRecentSkeletons)
        observe(skeletonVM.recentColorThemes, ::updateByRecentColors)
    }

    override fun initViews() {
        super.initViews()
        // The same adapter serves both modes; the handlers below swap its items rather than the
        // adapter.
        binding.wrap.adapter = ThemeAdapter { editorVm.dispatch(ChangeThemeAction(it)) }
        updateColumns()
    }

    private fun updateColumns() {
        val itemWidthMin = dpToPxInt(180)
        val originalWidth = viewSizeScaled - dpToPxInt(32)
        val columns = max(originalWidth / itemWidthMin, 2)
        // With more than two columns, the leftover width is split evenly across the gaps on both
        // sides and between items; with two, a fixed 8dp gap is used.
        val spaceWidth = if (columns == 2) {
            dpToPxInt(8)
        } else {
            (originalWidth % itemWidthMin) / (columns + 1)
        }
        // With 1080 px at density 3: originalWidth is 984, 984 / 540 = 1 so columns becomes 2,
        // spacing is 24 and the item width is (984 - 72) / 2 = 456. With 2400 px: originalWidth is
        // 2304, giving 4 columns, spacing 144 / 5 = 28 and an item width of (2304 - 140) / 4 =
        // 541.
        val itemWidth = (originalWidth - spaceWidth * (columns + 1)) / columns
        SkeletonColorAdapter.setItemWidth(itemWidth)
        ThemeAdapter.updateLayout(columns, spaceWidth)
        binding.wrap.setLinearLayoutManager()
    }

    private fun updateBy(orientation: Orientation) {
        updateColumns()
        // Full rebind so every item picks up the new width and spacing.
        binding.wrap.adapter?.notifyDataSetChanged()
    }

    private fun updateByColors(colorList: List<SkeletonColor>) {
        if (!skeletonVM.isSkeletonMode) {
            val adapter = binding.wrap.adapter as ThemeAdapter?
            adapter?.items = colorList
        }
        // Restore runs in either mode, so the recent colors are rebuilt whenever the color list
        // changes, even while skeletons are shown.
        skeletonVM.restoreRecent(skeletonVM.colorList, skeletonVM.recentColorThemes, "EditorRecentColors")
    }

    private fun updateByCurrentColor(id: String) {
        skeletonVM.loadSheet(id)
    }

    private fun updateByIsOpened(isOpen: Boolean) {
        if (isOpen) {
            deferredUpdater.run()
            binding.label.labelResource = (
                if (skeletonVM.isSkeletonMode) StringRes.skeletonTitle else StringRes.colorTitle
            )
        }
    }

    private fun updateByRecentColors(colors: List<SkeletonColor.Theme>) {
        if (!skeletonVM.isSkeletonMode) {
            val adapter = binding.wrap.adapter as ThemeAdapter?
            adapter?.notifyItemChanged(0)
        }
        skeletonVM.saveIds("EditorRecentColors", colors.map { it.id })
    }

    private fun updateByRecentSkeletons(skeletons: List<SkeletonColor.Theme>) {
        if (skeletonVM.isSkeletonMode) {
            val adapter = binding.wrap.adapter as ThemeAdapter?
            adapter?.notifyItemChanged(0)
        }
        skeletonVM.saveIds("EditorRecentSkeletons", skeletons.map { it.id })
    }

    private fun updateBySkeletons(skeletonColors: List<SkeletonColor>) {
        if (skeletonVM.isSkeletonMode) {
            val adapter = binding.wrap.adapter as ThemeAdapter?
            adapter?.items = skeletonColors
        }
        skeletonVM.restoreRecent(skeletonVM.skeletonColors, skeletonVM.recentThemes, "EditorRecentSkeletons")
    }
}
