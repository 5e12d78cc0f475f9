/*
 * A panel that slides up from the bottom of the screen, with a tab strip over a pager whose pages
 * are picked by the node type given to resetTabs. Each tab and sub panel sends user actions to the
 * editor's JS bridge through the Context cast to Expose, then refreshes the visible pages from the
 * stored formatInfo. update always stores the info but only pushes it to pages when isOpened()
 * holds, and open calls it again. Sub panels sit directly in this panel above the pager and are
 * closed whenever the tab set changes or the panel slides down.
 */
package net.fenbevo.doughnut.editor.format

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.Expose
import net.fenbevo.doughnut.editor.format.data.Font
import net.fenbevo.doughnut.editor.format.data.FormatInfo
import net.fenbevo.doughnut.editor.format.enums.NodeType
import net.fenbevo.doughnut.editor.format.sub.ColorPicker
import net.fenbevo.doughnut.editor.format.sub.FormatAbstractSubPanel
import net.fenbevo.doughnut.editor.format.sub.ShapePanel
import net.fenbevo.doughnut.editor.format.tab.BoundaryTab
import net.fenbevo.doughnut.editor.format.tab.CalloutTab
import net.fenbevo.doughnut.editor.format.tab.FormatAbstractTab
import net.fenbevo.doughnut.editor.format.tab.LineTab
import net.fenbevo.doughnut.editor.format.tab.MapTab
import net.fenbevo.doughnut.editor.format.tab.RelationshipTab
import net.fenbevo.doughnut.editor.format.tab.SummaryTab
import net.fenbevo.doughnut.editor.format.tab.TextTab
import net.fenbevo.doughnut.editor.format.tab.TopicTab
import net.fenbevo.doughnut.editor.webview.JSAction
import net.fenbevo.doughnut.ui.dividerLine
import net.fenbevo.doughnut.util.fetchString
import net.fenbevo.doughnut.util.screenHeight
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class FormatPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FormatAbstractPanel(context, attrs, defStyle) {

    private lateinit var tab: TabLayout
    private lateinit var page: ViewPager
    private val topicTab = TopicTab(context)
    private val textTab = TextTab(context)
    private val lineTab = LineTab(context)
    private val boundaryTab = BoundaryTab(context)
    private val summaryTab = SummaryTab(context)
    private val relationshipTab = RelationshipTab(context)
    private val calloutTab = CalloutTab(context)
    private val mapTab = MapTab(context)
    /**
     * Holds each tab instance once, for wiring actions and sharing shapePanel and colorPicker; the
     * per-type arrays below reuse these same instances, so textTab appears in five of them.
     */
    private val tabs = arrayOf<FormatAbstractTab>(topicTab, textTab, lineTab, boundaryTab, summaryTab, relationshipTab, calloutTab, mapTab)
    private val topicTabs: Array<FormatAbstractPanel> = arrayOf(topicTab, textTab, lineTab, mapTab)
    private val summaryTabs: Array<FormatAbstractPanel> = arrayOf(summaryTab, lineTab, textTab)
    private val boundaryTabs: Array<FormatAbstractPanel> = arrayOf(boundaryTab, textTab)
    private val relationshipTabs: Array<FormatAbstractPanel> = arrayOf(relationshipTab, textTab)
    private val calloutTabs: Array<FormatAbstractPanel> = arrayOf(calloutTab, textTab)
    /**
     * Used for a null or unmatched node type, and as the starting set before any node is chosen.
     */
    private val unknownTabs: Array<FormatAbstractPanel> = arrayOf(mapTab)


    private val shapePanel = ShapePanel(context)
    private val colorPicker = ColorPicker(context)
    /**
     * Several entries belong to tabs, such as the font panels, yet all are added as children of
     * this panel in initLayout and closed together by closeSubPanel.
     */
    private val subPanels = arrayOf<FormatAbstractSubPanel>(
            shapePanel,
            colorPicker,
            textTab.textTransformPanel,
            textTab.fontPanel,
            textTab.fontPanel.fontEffectsPanel,
            lineTab.multiColorPanel,
            mapTab.themePanel
    )

    /**
     * The error is caught and logged with the page's resolved title, so one failing page does not
     * stop the forEach loops from updating the rest.
     */
    private fun updateOnePanel(it: FormatAbstractPanel) = try {
        it.update(formatInfo)
    } catch (e: Exception) {
        logger.a("Update format panel ${context.fetchString(it.titleId)} failed", e)
    }

    private var currentTabs: Array<FormatAbstractPanel> = unknownTabs

    private fun closeSubPanel() {
        subPanels.forEach { it.close() }
    }

    private fun bindActions() {
        // The cast runs each time an action is sent, so a Context that does not implement Expose
        // fails with a ClassCastException on the first action, not at construction.
        val sendAction = { action: JSAction, payload: String -> (context as Expose).js.send(action, payload) }
        tabs.forEach { tab ->
            tab.setTriggerAction { action: JSAction, payload: String ->
                sendAction(action, payload)
                // Of the tab actions, only TOGGLE_BALANCE refreshes the visible pages; the others
                // are just sent.
                if (action == JSAction.TOGGLE_BALANCE) {
                    currentTabs.forEach { updateOnePanel(it) }
                }
            }
        }
        subPanels.forEach {
            it.setOnItemClicked { action: JSAction, payload: String ->
                sendAction(action, payload)
                // Unlike tab actions, every sub panel click refreshes all visible pages.
                currentTabs.forEach { updateOnePanel(it) }
            }
        }
    }

    /**
     * This runs after the fields declared above it, so the tab instances, subPanels and
     * currentTabs already exist when initLayout uses them.
     */
    init {
        initLayout()
    }

    private inline fun ViewManager.tabLayout(init: TabLayout.() -> Unit): TabLayout =
            ankoView({ TabLayout(it) }, theme = 0, init = init)

    private fun initLayout() = AnkoContext.createDelegate(this).apply {
        visibility = View.INVISIBLE
        // Pushes the panel down by half the screen height, the same amount later given to its
        // height.
        translationY = (screenHeight() / 2).toFloat()
        // layout params are only available once the view has been attached
        post {
            layoutParams.height = screenHeight() / 2
        }
        verticalLayout {
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            backgroundResource = R.color.format_bg
            orientation = LinearLayout.VERTICAL
            dividerLine()

            tab = tabLayout {
                tabMode = TabLayout.MODE_SCROLLABLE
                backgroundResource = R.color.format_tab
                setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.trans))
                setTabTextColors(
                        ContextCompat.getColor(context, R.color.tertiary_text),
                        ContextCompat.getColor(context, R.color.tertiary_text)
                )
            }.lparams(matchParent, wrapContent) {
                bottomMargin = dip(1)
            }

            page = viewPager {
                id = View.generateViewId()
                backgroundResource = R.color.format_view
                // This listener moves the tab selection when the pager is swiped, and the tab
                // listener below moves the pager when a tab is tapped.
                addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab))
            }.lparams {
                width = matchParent
                weight = 1f
                // Zero height with weight 1 lets the pager take all space left under the divider
                // and tab strip.
                height = 0
            }

            tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    page.currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
            // Must come after both tab and page are assigned, because setCurrentTabs uses both.
            setCurrentTabs(unknownTabs)
        }
        // Added after the vertical layout, so the sub panels are drawn over it.
        subPanels.forEach { this@FormatPanel.addView(it) }
        tabs.forEach {
            it.setShapePanel(shapePanel)
            it.setColorPicker(colorPicker)
        }
        bindActions()
    }

    /**
     * Builds a fresh adapter and rebuilds the tabs in array order, so tab position matches pager
     * index. For a single page, such as unknownTabs, the indicator is transparent and the selected
     * text keeps the unselected color in scrollable mode; topicTabs, with four pages, gets the
     * indicator color and fixed mode.
     */
    private fun setCurrentTabs(views: Array<FormatAbstractPanel>) {
        currentTabs = views
        page.adapter = PagerViewAdapter(views)
        val indicatorColor = if (views.size == 1) R.color.trans else R.color.format_indicate
        val textColor = if (views.size == 1) R.color.tertiary_text else R.color.format_indicate
        tab.tabMode = if (views.size == 1) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        tab.setSelectedTabIndicatorColor(ContextCompat.getColor(tab.context, indicatorColor))
        tab.setTabTextColors(
                ContextCompat.getColor(tab.context, R.color.tertiary_text),
                ContextCompat.getColor(tab.context, textColor))
        tab.removeAllTabs()
        views.forEach {
            tab.newTab()
                    .setText(it.titleId)
                    .apply { tab.addTab(this) }
        }
    }

    fun selectTheme(name: String) {
        mapTab.themePanel.select(name)
    }

    override fun update(formatInfo: FormatInfo) {
        this.formatInfo = formatInfo
        // While closed the info is only kept; open pushes it to the pages.
        if (!isOpened()) return
        currentTabs.forEach { updateOnePanel(it) }
    }

    /**
     * Sub panels are closed first so none from the old tab set stays over the new pages; a null
     * type falls into the else branch and shows only the map tab.
     */
    fun resetTabs(type: NodeType?) {
        closeSubPanel()
        setCurrentTabs(when (type) {
            NodeType.TOPIC -> topicTabs
            NodeType.SUMMARY -> summaryTabs
            NodeType.BOUNDARY -> boundaryTabs
            NodeType.RELATIONSHIP -> relationshipTabs
            NodeType.CALLOUT -> calloutTabs
            else     -> unknownTabs
        })
    }

    /**
     * Passes the font list to the text tab's font panel; separate from the constructor's init
     * block.
     */
    fun init(fonts: Array<Font>) {
        textTab.fontPanel.setFonts(fonts)
    }

    override fun close() {
        super.close()
        // Sub panels are closed in the callback given to slideDown.
        slideDown {
            closeSubPanel()
        }
    }

    override fun open() {
        super.open()
        // Re-sends the stored info, which update only passes to pages if isOpened() holds after
        // super.open().
        update(formatInfo)
        slideUp()
    }

    inner class PagerViewAdapter(private val views: Array<FormatAbstractPanel>) : PagerAdapter() {
        override fun getCount(): Int = views.size
        /**
         * instantiateItem returns the page view itself as the key, so plain equality matches a
         * view to its key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = views[position]
            container.addView(item)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
