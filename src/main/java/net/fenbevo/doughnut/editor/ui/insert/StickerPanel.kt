/*
 * A sticker panel that adds one view per sticker resource group to a scrollable container, and
 * shows or hides itself as view model flags change. When constructed it inflates its layout into
 * itself, hooks up the toolbar's navigation button and subscribes to the sticker and insert view
 * models. Each time it is shown it runs a deferred action that sends a sticker ShowPanelEvent to
 * the editor view model. Both the navigation button and the insert panel closing call
 * stickerViewModel.hide() instead of hiding the view directly.
 */
package net.fenbevo.doughnut.editor.ui.insert

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import databinding.StickerPanelBinding
import events.ShowPanelEvent
import kotlin.jvm.JvmOverloads
import net.fenbevo.doughnut.editor.model.ResourceGroup
import net.fenbevo.doughnut.util.DeferredAction
import net.fenbevo.doughnut.util.hideView
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.showView
import stickers.StickerGroupView
import viewmodels.editorViewModel
import viewmodels.insertViewModel
import viewmodels.stickerViewModel

class StickerPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Declared above the init block because Kotlin runs property initializers and init blocks in
     * source order, and init uses binding.
     */
    private val binding = StickerPanelBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true,
    )

    init {
        bindNavigation()
        bindObservers()
    }

    private val deferredAction = DeferredAction {
        editorViewModel.execute(ShowPanelEvent("sticker"))
    }

    private fun hidePanel() = hideView()
    private fun showPanel() {
        deferredAction.call()
        // Scrolling back to the start makes a reopened panel show its first group instead of the
        // last scroll position.
        binding.stickerGroupScroller.scrollTo(0, 0)
        showView()
    }

    /**
     * Appends one StickerGroupView per group, in list order, after any children already present;
     * an empty list adds nothing.
     */
    private fun updateBy(items: List<ResourceGroup>) {
        items.forEach { group ->
            binding.groupsContainer.addView(
                StickerGroupView(context).also { it.setResourceGroup(group) },
            )
        }
    }

    private fun bindObservers() {
        // Group updates, sticker visibility and insert visibility each go to their own handler, so
        // the panel reacts to all three view models.
        observe(stickerViewModel.resourceGroups, this::updateBy)
        observe(stickerViewModel.isShowing, this::toggle)
        observe(insertViewModel.isShowing, this::hideWithInsert)
    }

    private fun toggle(shouldShow: Boolean) {
        when (shouldShow) {
            true -> showPanel()
            false -> hidePanel()
        }
    }

    // Closes the sticker panel once the insert panel is no longer showing.
    private fun hideWithInsert(shouldShow: Boolean) {
        if (!shouldShow) stickerViewModel.hide()
    }

    private fun bindNavigation() {
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
    }

    private fun onNavigationClick(@Suppress("UNUSED_PARAMETER") it: View) {
        stickerViewModel.hide()
    }
}
