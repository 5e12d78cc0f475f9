/*
 * A side panel that lists sticker resource groups, sliding in when the stickerPanel open flag is
 * true and sliding out when it is false. Group data, that flag and the insert panel's open flag
 * are observed from init, so the view reacts from construction on. Its toolbar's navigation button
 * closes it, and so does the insert panel closing.
 */
package net.fenbevo.donut.editor.ui.insert

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.base.OnceRunner
import app.common.exts.slideLeft
import app.common.exts.slideRight
import app.common.observe
import app.editor.command.InitSnowbirdAction
import app.editor.vm.getEditorViewModel
import app.editor.vm.getInsertViewModel
import app.editor.vm.getStickerViewModel
import app.toolbar.ResourceGroupView
import app.ui.binding3.ToolbarContentBinding
import net.fenbevo.donut.editor.model.ResourceGroup
import app.editor.vm.groups
import app.editor.vm.isOpen
import app.editor.vm.stickerPanel
import app.editor.vm.commandsOf

class StickerPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding: ToolbarContentBinding
    private val actionTrigger: OnceRunner

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ToolbarContentBinding.inflate(inflater, this, true)
        setupNavigation()
        // Dispatched only the first time the panel is shown.
        actionTrigger = OnceRunner { commandsOf().dispatch(InitSnowbirdAction("sticker")) }
        // After the trigger exists: an open panel shows at once.
        bindViewModel()
    }

    private fun hidePanel() {
        slideRight()
    }

    /**
     * Only false acts: closing the insert panel also closes the sticker panel. A true value leaves
     * the panel as it is.
     */
    private fun hideWithInsert(visible: Boolean) {
        when {
            visible -> return
            else -> stickerPanel().close()
        }
    }

    private fun setupNavigation() {
        binding.toolbar.setNavigationOnClickListener {
            stickerPanel().close()
        }
    }

    private fun showPanel() {
        // Runs the one-time sticker init before the first slide in, then scrolls back to the top
        // so each opening starts at the first group.
        actionTrigger.run()
        binding.scrollView.scrollTo(0, 0)
        slideLeft()
    }

    private fun bindViewModel() {
        observe(getStickerViewModel().groups(), ::updateBy)
        observe(stickerPanel().isOpen(), ::toggle)
        observe(getInsertViewModel().isOpen(), ::hideWithInsert)
    }

    private fun toggle(visible: Boolean) {
        when {
            visible -> showPanel()
            else -> hidePanel()
        }
    }

    private fun updateBy(groups: List<ResourceGroup>) {
        // Adds one ResourceGroupView per group to contentLayout. Earlier children stay, so each
        // emission appends to them.
        groups.forEach { group ->
            binding.contentLayout.addView(ResourceGroupView(context).apply {
                bindGroup(group)
            })
        }
    }
}
