/*
 * Hosts the editor's format sidebar: a tab strip and view pager whose pages are picked from the
 * selected node's type, plus a fixed set of sub-panels layered over them in the same frame.
 * Content is built lazily in onShown, after which observers on the format view model drive the
 * panel: isOpened shows or hides it, and each nodeType value swaps in a tab set through updateBy
 * and set. Panel instances are created once and shared between tab sets, so switching node types
 * rebinds existing views instead of creating new ones. While RecreateFlags.restartPending is set,
 * showing, hiding and orientation handling bypass the base class and only toggle visibility.
 */
package net.fenbevo.donut.editor.ui.format

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.base.RecreateFlags
import com.google.android.material.tabs.TabLayout
import app.ui.binding3.TabPagerBinding
import app.common.exts.awaitTrue
import app.common.exts.installMouseFilter
import net.fenbevo.donut.common.Orientation
import net.fenbevo.donut.editor.model.enums.NodeType
import net.fenbevo.donut.editor.model.enums.ShapeType
import net.fenbevo.donut.editor.ui.format.sub.ColorPanel
import net.fenbevo.donut.editor.ui.format.sub.FontPanel
import net.fenbevo.donut.editor.ui.format.sub.FontStylePanel
import net.fenbevo.donut.editor.ui.format.sub.MultiLineColorPanel
import net.fenbevo.donut.editor.ui.format.sub.ShapeFormatPanel
import net.fenbevo.donut.editor.ui.format.sub.SkeletonColorPanel
import net.fenbevo.donut.editor.ui.format.sub.SubPanel
import net.fenbevo.donut.editor.ui.format.sub.TopicTitleFormatView
import app.format.panel.BackgroundFormatPanel
import app.format.panel.BaseFormatPanel
import app.format.panel.BoundaryFormatPanel
import app.format.panel.BranchFormatPanel
import app.format.panel.CalloutFormatPanel
import app.format.panel.RelationshipFormatPanel
import app.format.panel.StructureFormatPanel
import app.format.panel.SummaryFormatPanel
import app.format.panel.TextFormatPanel
import app.format.panel.TopicFormatPanel
import app.editor.contract.ColorRes
import app.common.getViewSizeScaled
import app.common.observe
import app.editor.vm.ShapePickerViewModel
import viewmodel.getFormatVm as getEditorVm
import viewmodel.getFormatVm
import app.ui2.DeferredFrameLayout
import app.editor.vm.isOpened
import app.editor.vm.isVisible

class FormatPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DeferredFrameLayout(context, attrs, defStyleAttr) {
    private val topicPanel = TopicFormatPanel(context)
    private val textPanel = TextFormatPanel(context)
    private val branchPanel = BranchFormatPanel(context)
    private val boundaryPanel = BoundaryFormatPanel(context)
    private val summaryPanel = SummaryFormatPanel(context)
    private val relationshipPanel = RelationshipFormatPanel(context)
    private val calloutPanel = CalloutFormatPanel(context)
    private val backgroundPanel = BackgroundFormatPanel(context)
    private val structurePanel = StructureFormatPanel(context, attrs, defStyleAttr)
    /**
     * Tab sets per node type; the same panel objects appear in several arrays, so each switch
     * reuses the views built here.
     */
    private val topicTabs = arrayOf(topicPanel, textPanel, branchPanel, backgroundPanel)
    private val summaryTabs = arrayOf(summaryPanel, branchPanel, textPanel)
    private val boundaryTabs = arrayOf(boundaryPanel, textPanel)
    private val relationshipTabs = arrayOf(relationshipPanel, textPanel)
    private val calloutTabs = arrayOf(calloutPanel, textPanel)
    private val treeTableTabs = arrayOf(structurePanel, textPanel, backgroundPanel)
    private val textTabs = arrayOf(textPanel, backgroundPanel)
    private val branchTabs = arrayOf(branchPanel, textPanel, backgroundPanel)
    private val defaultTabs = arrayOf(backgroundPanel)
    /**
     * These are added directly to this frame in onShown, not to the pager, so they do not depend
     * on the current tab set.
     */
    private val subPanels = arrayOf<SubPanel>(
        FontStylePanel(context),
        FontPanel(context),
        TopicTitleFormatView(context),
        ShapeFormatPanel(context),
        ColorPanel(context),
        MultiLineColorPanel(context),
        SkeletonColorPanel(context, attrs, defStyleAttr)
    )

    /**
     * Assigned only in onShown; set and updateBy read it, so neither may run before the panel has
     * been shown.
     */
    private lateinit var binding: TabPagerBinding

    // A shape picker that shows structures only resets the editor's flag.
    private fun refreshOpenables() {
        // Called on every node-type change and on every hide, so each sub-panel's view model is
        // attached again unless the structure-flag case applies.
        subPanels.forEach {
            it.openableVm?.let { vm ->
                if (vm is ShapePickerViewModel && getEditorVm().isShowingStructure && vm.shapeType.value == ShapeType.STRUCTURE) {
                    getEditorVm().isShowingStructure = false
                } else {
                    vm.attach()
                }
            }
        }
    }

    /**
     * With a restart pending the panel is hidden at once and the refresh runs synchronously;
     * otherwise the refresh is handed to hide as a callback and runs when hide invokes it.
     */
    private fun hidePanelOrDefer() {
        if (RecreateFlags.restartPending) {
            visibility = View.GONE
            refreshOpenables()
        } else {
            hide { refreshOpenables() }
        }
    }

    private fun onIsOpenedChanged(newValue: Boolean) {
        if (newValue) show() else hidePanelOrDefer()
    }

    private fun updateBy(type: NodeType?) {
        refreshOpenables()
        // Example: a SUMMARY node yields summaryTabs, three pages in the order summary, branch,
        // text; null or an unlisted type falls back to the single background page.
        val panels = when (type) {
            NodeType.TOPIC -> topicTabs
            NodeType.SUMMARY -> summaryTabs
            NodeType.BOUNDARY -> boundaryTabs
            NodeType.RELATIONSHIP -> relationshipTabs
            NodeType.CALLOUT -> calloutTabs
            NodeType.TEXT -> textTabs
            NodeType.BRANCH -> branchTabs
            NodeType.TREE_TABLE -> treeTableTabs
            else -> defaultTabs
        }
        set(panels)
    }

    /**
     * Replaces the whole adapter, then rebuilds the tabs in page order so a tab's position equals
     * its page index, which the selection listener in onShown relies on.
     */
    private fun set(panels: Array<out BaseFormatPanel>) {
        binding.pager.adapter = TabPagerAdapter(panels)
        binding.tabs.apply {
            // A single tab, as with defaultTabs, gets scrollable mode; two or more are spread
            // across the width in fixed mode.
            tabMode = if (panels.size == 1) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
            setTabRippleColorResource(ColorRes.tabRipple)
            removeAllTabs()
            panels.forEach {
                val tab: TabLayout.Tab = newTab().setText(it.titleId)
                addTab(tab)
            }
        }
    }

    override fun onShown() {
        binding = TabPagerBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)
        // Posted to the view's queue, so the scaled width is applied after onShown returns rather
        // than during it.
        post { layoutParams.width = getViewSizeScaled() }
        installMouseFilter()
        // Tab taps move the pager here, and the page-change listener below moves the tab
        // indicator, keeping both in step from either side.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // nothing to do here, just to implement the interface
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // nothing to do here, just to implement the interface
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.pager.currentItem = tab.position
            }
        })
        binding.pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabs))
        set(defaultTabs)
        subPanels.forEach { addView(it) }
    }

    override fun onOrientationChanged(newOrientation: Orientation) {
        if (!RecreateFlags.restartPending) super.onOrientationChanged(newOrientation)
    }

    /**
     * getEditorVm and getFormatVm are one imported function under two names, so the refresh and
     * the isVisible wait both go through the same call.
     */
    override fun show() {
        if (RecreateFlags.restartPending) {
            visibility = View.VISIBLE
        } else {
            super.show()
        }
        getEditorVm().refresh()
        awaitTrue(getFormatVm().isVisible)
    }

    /**
     * Adds two observers on top of the base ones: isOpened toggles show or hide, and nodeType
     * chooses the tab set.
     */
    override fun observeVisibility() {
        super.observeVisibility()
        observe(getEditorVm().isOpened) { onIsOpenedChanged(it) }
        observe(getEditorVm().nodeType) { updateBy(it) }
    }

    /**
     * Uses each panel view itself as the page key, which is why isViewFromObject compares by
     * equality and destroyItem casts the key back to View.
     */
    inner class TabPagerAdapter(
        private val panels: Array<out BaseFormatPanel>
    ) : PagerAdapter() {
        override fun getCount() = panels.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val panel = panels[position]
            container.addView(panel)
            return panel
        }

        override fun isViewFromObject(view: View, item: Any): Boolean {
            return view == item
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
