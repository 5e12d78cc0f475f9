/*
 * A slide-in panel of marker groups driven by markerVm. Its groups flow add one MarkerGroupView
 * per group, and its visible flag slides the panel in or out. Showing runs state, whose action
 * posts ShowPanelEvent("marker"), then scrolls to the top. The toolbar's navigation button, and
 * insertVm.visible turning false, both close the panel through markerVm instead of hiding it
 * directly.
 */
package net.fenbevo.doughnut.editor.ui.insert

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import databinding.MarkerPanelBinding
import events.ShowPanelEvent
import injection.eventBus
import injection.insertVm
import injection.markerVm
import net.fenbevo.doughnut.editor.model.MarkerGroup
import net.fenbevo.doughnut.util.DeferredAction
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.slideIn
import net.fenbevo.doughnut.util.slideOut
import widgets.MarkerGroupView

class MarkerPanel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Declared before init, so the toolbar binding already exists when setupNavigation runs.
     */
    private val binding = MarkerPanelBinding.inflate(
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

    init {
        setupNavigation()
        observeState()
    }

    private val state = DeferredAction {
        eventBus.post(ShowPanelEvent("marker"))
    }

    private fun updateBy(groups: List<MarkerGroup>) {
        for (group in groups) {
            // Each group becomes one bound view, added in list order.
            binding.markerGroups.addView(MarkerGroupView(context).apply {
                bind(group)
            })
        }
    }

    private fun hideWithInsert(visible: Boolean) {
        // Only hiding the insert panel matters here; showing it leaves the marker panel alone.
        if (!visible) {
            markerVm.close()
        }
    }

    private fun hide() {
        slideOut()
    }

    private fun setupNavigation() {
        binding.toolbar.setNavigationOnClickListener {
            markerVm.close()
        }
    }

    private fun show() {
        // The deferred action runs before the scroll reset and slide-in.
        state.run()
        binding.scrollView.scrollTo(0, 0)
        slideIn()
    }

    private fun toggle(visible: Boolean) {
        if (visible) {
            show()
        } else {
            hide()
        }
    }

    private fun observeState() {
        observe(markerVm.groups, ::updateBy)
        observe(markerVm.visible, ::toggle)
        observe(insertVm.visible, ::hideWithInsert)
    }
}
