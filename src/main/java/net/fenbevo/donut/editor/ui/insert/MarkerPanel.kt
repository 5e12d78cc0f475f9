/*
 * A side panel that lists marker groups, sliding in when iconVm reports open and sliding out when
 * it reports closed. Group data, that open flag and the insert panel's open flag are all observed
 * from init, so the view reacts from construction on. The toolbar's navigation button closes the
 * panel, and so does the insert panel closing.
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
import app.editor.vm.getMarkerViewModel
import app.toolbar.MarkerGroupView
import app.ui.binding3.ToolbarScrollBinding
import net.fenbevo.donut.editor.model.MarkerGroup
import app.editor.vm.groups
import app.editor.vm.isOpen
import app.editor.vm.iconVm
import app.editor.vm.commandsOf

class MarkerPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding: ToolbarScrollBinding
    private val actionTrigger: OnceRunner

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ToolbarScrollBinding.inflate(inflater, this, true)
        setupNavigation()
        // Dispatched only the first time the panel is shown.
        actionTrigger = OnceRunner { commandsOf().dispatch(InitSnowbirdAction("marker")) }
        // After the trigger exists: an open panel shows at once.
        bindViewModel()
    }

    private fun hidePanel() {
        slideRight()
    }

    /**
     * Only false acts: when the insert panel closes, this panel is closed as well. A true value is
     * ignored.
     */
    private fun hideWithInsert(visible: Boolean) {
        when {
            visible -> return
            else -> iconVm.close()
        }
    }

    private fun setupNavigation() {
        binding.toolbar.setNavigationOnClickListener {
            iconVm.close()
        }
    }

    private fun showPanel() {
        // Runs the one-time marker init before the slide in, then resets the scroll position to
        // the top.
        actionTrigger.run()
        binding.scrollView.scrollTo(0, 0)
        slideLeft()
    }

    private fun bindViewModel() {
        observe(getMarkerViewModel().groups(), ::updateBy)
        observe(iconVm.isOpen(), ::toggle)
        observe(getInsertViewModel().isOpen(), ::hideWithInsert)
    }

    private fun toggle(visible: Boolean) {
        when {
            visible -> showPanel()
            else -> hidePanel()
        }
    }

    private fun updateBy(groups: List<MarkerGroup>) {
        // Appends one MarkerGroupView per group to rootLayout without removing the children
        // already there, so every emission adds to the list.
        groups.forEach { group ->
            binding.rootLayout.addView(MarkerGroupView(context).apply {
                bind(group)
            })
        }
    }
}
