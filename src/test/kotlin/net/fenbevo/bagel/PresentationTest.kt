/*
 * Starts the presentation activity with and without its "arguments" extra and inspects the web
 * view it builds. When the arguments point at a folder's content.json and a sheet id, the page is
 * loaded and the slide and presenter interfaces are attached. The chosen sheet is current and a
 * presenter is registered. A guest activity started with the same intent joins that presenter.
 * Page Down is passed on to the page as a script, and Escape finishes the activity. Without
 * arguments, the activity finishes and builds no web view.
 */
package net.fenbevo.bagel

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import net.fenbevo.bagel.ui.editor.pitch.activity.DocumentSlideActions
import net.fenbevo.bagel.ui.editor.pitch.activity.MainPresentationActivity
import net.fenbevo.bagel.ui.editor.pitch.activity.PRESENTATION_PAGE
import net.fenbevo.bagel.ui.editor.pitch.internal.JavascriptPresenterEventRelay
import net.fenbevo.donut.icecreampancake.GuestActivity
import net.fenbevo.donut.startUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import presenter.PresenterRegistry
import java.io.File

/** The presentation from its start: the intent's "arguments" name the unpacked map to present. */
@RunWith(RobolectricTestRunner::class)
class PresentationTest {
    /**
     * A depth-first search of the view tree that returns the first WebView found, or null when
     * there is none.
     */
    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    private fun start(arguments: String?): MainPresentationActivity {
        startUp()
        val app = RuntimeEnvironment.getApplication()
        // The extra is left out entirely when arguments is null, which is the case the second test
        // covers.
        val intent = Intent(app, MainPresentationActivity::class.java).apply { arguments?.let { putExtra("arguments", it) } }
        // Idling after setup lets the work the activity posts during creation run before its views
        // are inspected.
        return Robolectric.buildActivity(MainPresentationActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test fun presentsTheSheetOfItsArgumentsAndTheKeysMoveTheSlides() {
        val folder = File(RuntimeEnvironment.getApplication().cacheDir, "presented").apply { mkdirs() }
        // There are two sheets, s0 and s1. Choosing s1 makes the expected currentSheet() index 1,
        // and content() must include its title 'Plan'.
        File(folder, "content.json").writeText("""[{"id":"s0","rootTopic":{"id":"a","title":"A"}},{"id":"s1","rootTopic":{"id":"b","title":"Plan"}}]""")
        val activity = start("""{"documentContentCacheFolder":"${folder.path}","sheetId":"s1"}""")

        val web = webView(activity.window.decorView)!!
        assertEquals(PRESENTATION_PAGE, shadowOf(web).lastLoadedUrl)
        val slides = shadowOf(web).getJavascriptInterface("slideActions") as DocumentSlideActions
        assertEquals(1, slides.currentSheet())
        assertTrue(slides.content().contains("Plan"))
        assertTrue(shadowOf(web).getJavascriptInterface("presenterProxy") is JavascriptPresenterEventRelay)
        assertNotNull(PresenterRegistry.activePresenter)
        // The guest on a second display (icecreampancake's GuestActivity, given the same "arguments") joins and shows the sheet.
        val guest = Robolectric.buildActivity(GuestActivity::class.java, Intent(activity.intent).setClass(activity, GuestActivity::class.java)).setup().get()
        // The guest reports the same sheet index, 1, and is listed among the active presenter's
        // guests.
        assertEquals(1, (shadowOf(webView(guest.window.decorView)!!).getJavascriptInterface("slideActions") as DocumentSlideActions).currentSheet())
        assertTrue(PresenterRegistry.activePresenter!!.guests.contains(guest))

        // onKeyDown is called directly with a matching KeyEvent, and the script it runs is read
        // after the looper has been idled.
        activity.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("window.presenter && window.presenter.forward()", shadowOf(web).lastEvaluatedJavascript)
        activity.onKeyDown(KeyEvent.KEYCODE_ESCAPE, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE))
        assertTrue(activity.isFinishing)
    }

    @Test fun withoutArgumentsThereIsNothingToPresent() {
        val activity = start(null)
        assertTrue(activity.isFinishing)
        assertNull(webView(activity.window.decorView))
    }
}
