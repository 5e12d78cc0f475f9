/*
 * Performs editor actions on a real ComponentActivity and reads what they produce from the view
 * models scoped to that activity. These are the commands posted to ScaleViewModel.actions, its
 * zoomLive value, and UIStateViewModel's stateLive. Each check performs an action and then idles
 * the main looper, so values posted to it are delivered before they are read. One check also makes
 * sure that a sticker which fails to load reaches no uncaught-exception handler. Another checks
 * that an action's resTag names both a string and a drawable resource.
 */
package editor.actions

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.AppContext
import app.editor.command.AddBoundaryCommand
import app.editor.command.JsAction
import app.editor.command.UndoCommand
import app.editor.vm.ScaleViewModel
import app.editor.vm.UIStateViewModel
import net.fenbevo.donut.editor.model.enums.Zoom
import net.fenbevo.donut.editor.states.ShowingFormatPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Editor actions run on the view models of the screen they are performed with: JS commands go to
 * the ScaleViewModel's action event, UI states to the UIStateViewModel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EditorActionTest {
    private lateinit var activity: ComponentActivity

    @Before fun setUp() {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AppContext.setContext(activity)
    }

    /**
     * The provider is scoped to the activity, so repeated calls in one test return one instance
     * per view model class.
     */
    private fun <T : ViewModel> vm(clazz: Class<T>): T = ViewModelProvider(activity)[clazz]

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun commandsSentBy(action: EditorAction): List<JsAction> {
        val sent = mutableListOf<JsAction>()
        // The observer is registered before perform(), so every value the action posts is
        // collected in order.
        vm(ScaleViewModel::class.java).actions.observeForever { sent += it }
        action.perform(activity)
        // Values posted to the main looper are delivered only once it is idled, so sent stays
        // empty without this call.
        idle()
        return sent
    }

    @Test fun undoSendsTheUndoCommand() {
        val sent = commandsSentBy(UndoAction())
        assertEquals(1, sent.size)
        assertTrue(sent[0] is UndoCommand)
    }

    @Test fun addBoundarySendsTheBoundaryCommand() {
        val sent = commandsSentBy(AddBoundaryAction())
        // single() also fails when the action sent no command or more than one.
        assertTrue(sent.single() is AddBoundaryCommand)
    }

    @Test fun zoomInAsksTheWebViewToZoomIn() {
        ZoomInAction().perform(activity)
        idle()
        assertEquals(Zoom.IN, vm(ScaleViewModel::class.java).zoomLive.value)
    }

    @Test fun styleOpensTheFormatPanel() {
        StyleAction().perform(activity)
        idle()
        assertTrue(vm(UIStateViewModel::class.java).stateLive.value is ShowingFormatPanel)
    }

    @Test fun aStickerThatCannotBeReadIsLoggedNotThrown() {
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Any throwable that reaches the main thread's uncaught handler is recorded instead of
        // ending the run. The finally block puts the previous handler back, so later tests are
        // unaffected.
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            ChangeStickerAction("sticker/missing.png").perform(activity)
            // Gives background work about 20 × 25 ms = 500 ms. The looper is idled after each
            // pause, so anything posted back to the main thread also runs.
            repeat(20) { Thread.sleep(25); idle() }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test fun titleAndIconAreFoundByTheActionType() {
        val tag = ZoomInAction().resTag
        assertEquals("editor_zoom_in", tag)
        val res = activity.resources
        // getIdentifier returns 0 when no resource of that type has the name, so the tag must
        // exist both as a string and as a drawable.
        assertNotEquals(0, res.getIdentifier(tag, "string", activity.packageName))
        assertNotEquals(0, res.getIdentifier(tag, "drawable", activity.packageName))
    }
}
