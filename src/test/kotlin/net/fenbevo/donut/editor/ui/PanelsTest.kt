/*
 * Builds the editor's panels on a bare ComponentActivity, without the editor screen, and checks
 * each panel against the view model it observes. setUp gives AppContext and AnalyticsEvent the
 * activity before any panel is constructed. It also makes a FrameLayout the content view, so
 * panels added to root are attached to the window. Each test changes a view model fetched through
 * storeViewModel on that same activity, then drains the main looper so posted work and layout run
 * before the assertion.
 */
package net.fenbevo.donut.editor.ui

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import app.base.AppContext
import app.common.AnalyticsEvent
import com.google.firebase.analytics.FirebaseAnalytics
import app.editor.vm.ColorViewModel2
import app.editor.vm.EditorStatusViewModel
import app.editor.vm.ResourceModel
import app.editor.vm.SearchViewModel
import app.editor.vm.ToolbarViewModel
import app.editor.vm.isOpen
import app.editor.vm.isOpened
import app.editor.vm.openElement
import app.editor.vm.stickerPanel
import app.editor.vm.storeViewModel
import net.fenbevo.donut.editor.model.SearchElement
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.ui.bottombar.BottomBar
import net.fenbevo.donut.editor.ui.format.FormatPanel
import net.fenbevo.donut.editor.ui.format.sub.ColorPanel
import app.editor.vm.FormatModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The editor's panels on the activity's view models: a panel shows while its view model is
 * detached, the bottom bar lists the main tools, the colour panel opens on
 * the colour asked for, and a search result is selected through the search view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PanelsTest {
    private lateinit var activity: ComponentActivity
    /**
     * Content view that every built panel is added to; the reflective test counts its children.
     */
    private lateinit var root: FrameLayout

    @Before fun setUp() {
        // setup() runs the activity through create, start and resume, so it is an active
        // LifecycleOwner for the observe calls below.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The global context and the analytics instance are set before any panel is constructed.
        AppContext.setContext(activity)
        AnalyticsEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        root = FrameLayout(activity)
        activity.setContentView(root)
    }

    /**
     * Runs every task queued on the main looper, including LiveData postValue deliveries and
     * attach callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun aPanelShowsWhileItsViewModelIsDetached() {
        val insert = activity.storeViewModel(ResourceModel::class.java)
        val shown = mutableListOf<Boolean>()
        // Every emitted value is recorded, including one delivered at registration, so only the
        // last two are compared.
        insert.isOpen().observe(activity) { shown += it }
        insert.open()
        idle()
        insert.close()
        idle()
        // Example: an initial false followed by open and close gives [false, true, false], whose
        // last two values are [true, false].
        assertEquals(listOf(true, false), shown.takeLast(2))
    }

    @Test fun theStickerPanelStartsClosed() {
        // The !! fails the test when the LiveData holds no value; assertSame checks that repeated
        // calls on the same root return one instance.
        assertFalse(root.stickerPanel().isOpen().value!!)
        assertSame(root.stickerPanel(), root.stickerPanel())
    }

    @Test fun theBottomBarListsTheMainTools() {
        val bar = BottomBar(activity)
        root.addView(bar)
        // The web view is marked ready before idling, and the assertion expects the list to be
        // filled after that.
        activity.storeViewModel(EditorStatusViewModel::class.java).isWebViewReady.value = true
        idle()
        // Looks up firstList by id and falls back to a depth-first search under the bar's first
        // child when that lookup returns null.
        val centers = bar.findViewById<RecyclerView>(net.fenbevo.donut.R.id.firstList)
            ?: (bar.getChildAt(0) as ViewGroup).let { findList(it) }
        // The expected count comes from a fresh buildMainTools call on the same ToolbarViewModel.
        val tools = activity.storeViewModel(ToolbarViewModel::class.java).buildMainTools()
        assertEquals(tools.size, centers!!.adapter!!.itemCount)
    }

    /**
     * Depth-first in child order; a child is checked itself before its subtree is searched, and
     * null means the tree holds no RecyclerView.
     */
    private fun findList(group: ViewGroup): RecyclerView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is RecyclerView) return child
            if (child is ViewGroup) findList(child)?.let { return it }
        }
        return null
    }

    @Test fun theColourPanelOpensOnAColour() {
        val panel = ColorPanel(activity)
        root.addView(panel)
        val colors = activity.storeViewModel(ColorViewModel2::class.java)
        // What ShowColorAction does on the editor screen (its getViewModel needs a BaseActivity).
        colors.updateColor(ColorType.TOPIC_FILL, "#ff6150")
        // After idling, the panel's view model must be open on TOPIC_FILL.
        idle()
        assertTrue(colors.isOpened.value!!)
        assertEquals(ColorType.TOPIC_FILL, colors.colorType)
        // groupIndex picks one palette, and that palette must contain the colour passed to
        // updateColor.
        assertTrue(colors.palettes[colors.groupIndex.value!!].contains("#ff6150"))
    }

    @Test fun aSearchResultIsSelectedThroughTheSearchViewModel() {
        val search = activity.storeViewModel(SearchViewModel::class.java)
        val element = SearchElement("t1", SearchElement.TYPE_TOPIC_TITLE, "Central Topic")
        // openElement sets the selection that isSelected reads back for the same element.
        search.openElement(element)
        assertTrue(search.isSelected(element))
    }

    @Test fun theFormatPanelShowsWhenOpened() {
        val panel = FormatPanel(activity)
        root.addView(panel)
        idle()
        // The panel is already attached and idled before open, so the visibility asserted comes
        // from the model's change.
        activity.storeViewModel(FormatModel::class.java).open()
        idle()
        assertEquals(android.view.View.VISIBLE, panel.visibility)
    }

    /**
     * The panels the UI states add by class name are built with the activity as their context.
     * (TopicLinkPanel takes the map from the editor's own activity through Koin: PanelInsertToolsTest.)
     */
    @Test fun thePanelsAddedByTheUiStatesAreBuilt() {
        // Fully qualified names loaded by reflection; each class needs a public constructor taking
        // only a Context, or forName or getConstructor throws and fails the test.
        val panels = listOf(
            "net.fenbevo.donut.editor.ui.insert.InsertPanel",
            "net.fenbevo.donut.editor.ui.sheet.SheetPanel",
            "net.fenbevo.donut.editor.ui.outliner.OutlinerPanel",
            "search.SearchPanel",
            "app.preview.PreviewView",
            "app.preview.PreviewToolbar",
            "app.editor.audio.AudioRecorderView",
            "app.editor.audio.AudioPlayerView",
            "net.fenbevo.donut.editor.ui.ContextMenuView",
        )
        for (name in panels) {
            val view = Class.forName(name).getConstructor(android.content.Context::class.java)
                .newInstance(activity) as android.view.View
            root.addView(view)
            // Idling after each add lets one panel's attach-time work run before the next panel is
            // built.
            idle()
        }
        activity.storeViewModel(EditorStatusViewModel::class.java).isWebViewReady.value = true
        idle()
        // root starts empty, so nine names must yield nine children; a panel that removed itself
        // would lower the count.
        assertEquals(panels.size, root.childCount)
    }
}
