/*
 * Shows a formatting panel whose tabs depend on the kind of node selected, and hosts a fixed set
 * of sub-panels as child views. Two flows from formatVm drive it: the opened flag shows or hides
 * the panel, and the node type picks a tab array that is handed to a new pager adapter. Tab views
 * are built once and shared between several arrays, and the adapter attaches and detaches them
 * from the pager as pages. Before the tab set changes or the panel hides, every sub-panel with an
 * openable view model is closed. On tablets showing and hiding only toggle visibility, while other
 * devices use the base panel's show and hide.
 */
package net.fenbevo.doughnut.editor.ui.format

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import databinding.FormatPanelBinding
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.model.enums.NodeType
import net.fenbevo.doughnut.editor.model.enums.ShapeType
import net.fenbevo.doughnut.editor.ui.format.sub.AbstractSubPanel
import net.fenbevo.doughnut.editor.ui.format.sub.ColorPanel
import net.fenbevo.doughnut.editor.ui.format.sub.ExtraPanel
import net.fenbevo.doughnut.editor.ui.format.sub.ImagePanel
import net.fenbevo.doughnut.editor.ui.format.sub.LinkPanel
import net.fenbevo.doughnut.editor.ui.format.sub.NotePanel
import net.fenbevo.doughnut.editor.ui.format.sub.ShapePanel
import net.fenbevo.doughnut.editor.ui.format.sub.StructurePanel
import net.fenbevo.doughnut.editor.ui.format.tab.AbstractTab
import net.fenbevo.doughnut.util.Orientation
import net.fenbevo.doughnut.util.collectFlow
import net.fenbevo.doughnut.util.consume
import net.fenbevo.doughnut.util.screenWidth
import net.fenbevo.doughnut.util.setupView
import panel.BasePanel
import tabs.AttrsTab
import tabs.BorderTab
import tabs.CalloutTab
import tabs.FillTab
import tabs.LabelTab
import tabs.NoteTab
import tabs.SizeTab
import tabs.StyleTab
import tabs.TextTab
import viewmodel.ShapeVm
import viewmodel.appVm
import viewmodel.formatVm

class FormatPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BasePanel(context, attrs, defStyle) {
    private lateinit var binding: FormatPanelBinding

    private val styleTab = StyleTab(context)
    private val noteTab = NoteTab(context)
    private val fillTab = FillTab(context)
    private val borderTab = BorderTab(context)
    private val labelTab = LabelTab(context)
    private val sizeTab = SizeTab(context)
    private val calloutTab = CalloutTab(context)
    private val textTab = TextTab(context)
    private val attrsTab = AttrsTab(context, attrs, defStyle)
    /**
     * noteTab is in every one of these arrays except defaultTabs, and fillTab and textTab are each
     * in several, so the same view instance moves between tab sets.
     */
    private val topicTabs = arrayOf(
        styleTab,
        noteTab,
        fillTab,
        textTab,
    )
    private val summaryTabs = arrayOf(labelTab, fillTab, noteTab)
    private val boundaryTabs = arrayOf(borderTab, noteTab)
    private val relationshipTabs = arrayOf(sizeTab, noteTab)
    private val calloutTabs = arrayOf(calloutTab, noteTab)
    private val treeTableTabs = arrayOf(attrsTab, noteTab, textTab)
    private val textTabs = arrayOf(noteTab, textTab)
    private val branchTabs = arrayOf(fillTab, noteTab, textTab)
    /**
     * Used when the node type is null or not listed in updateBy, and as the first set installed by
     * initView.
     */
    private val defaultTabs = arrayOf(textTab)

    private val subPanels = with(context) {
        arrayOf<AbstractSubPanel>(
            StructurePanel(this),
            ShapePanel(this),
            ColorPanel(this),
            ImagePanel(this),
            LinkPanel(this),
            NotePanel(this),
            ExtraPanel(this, attrs, defStyle)
        )
    }

    /**
     * Walks all sub-panels and skips those whose openableVm is null.
     */
    private fun closeOpenableTabs() {
        subPanels.forEach {
            it.openableVm?.let { vm ->
                // An open structure panel is closed together with the whole format panel
                if (vm is ShapeVm && formatVm.isOpened && vm.shapeType.value == ShapeType.STRUCTURE) {
                    // Clears the format panel's opened flag instead of closing that view model.
                    formatVm.isOpened = false
                } else {
                    vm.close()
                }
            }
        }
    }

    /**
     * On tablets the panel disappears at once and sub-panels close immediately, while elsewhere
     * the closing runs in the callback given to the base hide.
     */
    private fun hidePanel() {
        if (App.isTablet()) {
            visibility = GONE
            closeOpenableTabs()
        } else {
            hide { closeOpenableTabs() }
        }
    }

    private fun updateWidth() {
        // Run through post in initView, so layoutParams are read only after this call is dequeued
        // rather than during inflation.
        layoutParams.width = screenWidth
    }

    private fun onIsOpenedChanged(isOpened: Boolean) {
        if (isOpened) show() else hidePanel()
    }

    /**
     * Open sub-panels are closed before tabs are swapped, so none stays open over a new tab set.
     * For example, TREE_TABLE gives attrs, note and text tabs, while null gives only the text tab.
     */
    private fun updateBy(nodeType: NodeType?) {
        closeOpenableTabs()
        set(
            when (nodeType) {
                NodeType.CALLOUT -> calloutTabs
                NodeType.SUMMARY -> summaryTabs
                NodeType.TOPIC -> topicTabs
                NodeType.BOUNDARY -> boundaryTabs
                NodeType.RELATIONSHIP -> relationshipTabs
                NodeType.TREE_TABLE -> treeTableTabs
                NodeType.TEXT -> textTabs
                NodeType.BRANCH -> branchTabs
                else -> defaultTabs
            }
        )
    }

    /**
     * Builds a fresh adapter on every call instead of changing the old one, then rebuilds the tab
     * strip so tab positions match pager pages. With one tab the indicator is transparent, the
     * selected text uses the same color as the unselected text, and the mode is scrollable, so
     * defaultTabs shows as a plain title, while branchTabs with three tabs gets fixed mode and a
     * visible indicator.
     */
    private fun set(tabs: Array<out AbstractTab>) {
        binding.viewPager.adapter = TabPagerAdapter(tabs)
        binding.tabLayout.run {
            val indicatorColor = if (tabs.size == 1) R.color.trans else R.color.format_indicate
            val selectedColor = if (tabs.size == 1) R.color.tertiary_text else R.color.format_indicate
            tabMode = if (tabs.size == 1) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
            setSelectedTabIndicatorColor(f0.a_2.c(context, indicatorColor))
            setTabTextColors(
                f0.a_2.c(context, R.color.tertiary_text),
                f0.a_2.c(context, selectedColor)
            )
            setTabRippleColorResource(R.color.trans)
            removeAllTabs()
            // Tabs are added in array order, which is the page order the adapter uses.
            tabs.map {
                addTab(newTab().setText(it.titleId))
            }
        }
    }

    override fun initView() {
        binding = FormatPanelBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true
        )
        post { updateWidth() }
        setupView()
        // This listener and the page listener added below keep the tab strip and the pager in step
        // in both directions.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
        set(defaultTabs)
        subPanels.forEach {
            addView(it)
        }
    }

    override fun onOrientationChanged(orientation: Orientation) {
        // On tablets orientation changes are ignored and the base handling is not called.
        if (!App.isTablet()) super.onOrientationChanged(orientation)
    }

    override fun show() {
        if (App.isTablet()) visibility = VISIBLE else super.show()
        // These two calls run after both the tablet and the phone branch.
        formatVm.refresh()
        appVm.value.consume()
    }

    override fun subscribeVms() {
        super.subscribeVms()
        collectFlow(formatVm.openedFlow) { onIsOpenedChanged(it) }
        collectFlow(formatVm.nodeTypeFlow) { updateBy(it) }
    }

    /**
     * Each page is the tab view itself, so instantiateItem returns the view as the page key and
     * isViewFromObject compares by equality.
     */
    inner class TabPagerAdapter(private val tabs: Array<out AbstractTab>) : PagerAdapter() {
        override fun getCount() = tabs.size

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val tab = tabs[position]
            container.addView(tab)
            return tab
        }

        /**
         * The cast holds because each key this adapter returns is one of its tab views.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }
}
