/*
 * Checks PlayWebVideoActivity as the editor starts it. started() builds a plain activity, calls
 * the player's start helper with the page address and an optional embed address, and returns the
 * intent that Robolectric captured. Each test then builds the player from that intent and inspects
 * its WebView or the browser intent it starts.
 */
package net.fenbevo.donut.snowdance

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import net.fenbevo.donut.snowdance.ui.PlayWebVideoActivity
import net.fenbevo.donut.startUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Playing a web video: the player page opens the video's embed address; without one, the browser opens the page. */
@RunWith(RobolectricTestRunner::class)
class PlayWebVideoTest {
    @Before fun start() = startUp()

    @After fun stop() = stopKoin()

    /** The editor starts the player from its activity. */
    private fun started(origin: String, src: String?): Intent {
        // Any built activity works as the caller; only the intent it starts is kept.
        val editor = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayWebVideoActivity.start(editor, origin, src)
        // nextStartedActivity removes the intent from the queue, so each test reads it once.
        return shadowOf(editor).nextStartedActivity
    }

    /**
     * Returns the first WebView in depth-first order, or null.
     */
    private fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    @Test fun playsTheEmbeddedVideo() {
        val intent = started("https://video.example/watch?v=1", "https://video.example/embed/1")
        val player = Robolectric.buildActivity(PlayWebVideoActivity::class.java, intent).setup().get()
        // Runs work posted during setup, so the load has happened before lastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle()
        val web = find(player.window.decorView)!!
        assertEquals("https://video.example/embed/1", shadowOf(web).lastLoadedUrl)
    }

    @Test fun aSecondFullScreenRequestAndThenLeavingFullScreenKeepThePlayerRunning() {
        val intent = started("https://video.example/watch?v=1", "https://video.example/embed/1")
        val player = Robolectric.buildActivity(PlayWebVideoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val chrome = shadowOf(find(player.window.decorView)!!).webChromeClient
        var hidden = 0
        // The lambda is the custom-view callback; the shared counter records how often either
        // callback was asked to end full screen.
        chrome.onShowCustomView(View(player)) { hidden++ }
        // Asked again while full screen, the player leaves full screen; then the page leaves it too.
        chrome.onShowCustomView(View(player)) { hidden++ }
        chrome.onHideCustomView()
        // Across both requests and the hide, exactly one callback ran.
        assertEquals(1, hidden)
    }

    @Test fun withoutAnEmbedAddressTheBrowserOpensThePage() {
        val intent = started("https://video.example/watch?v=1", null)
        val player = Robolectric.buildActivity(PlayWebVideoActivity::class.java, intent).setup().get()
        // With a null embed address, the player starts the browser intent during setup itself.
        val browser = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://video.example/watch?v=1", browser.dataString)
        assertTrue(player.isFinishing)
    }
}
