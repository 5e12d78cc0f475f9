/*
 * Exercises PrimaryPresentationActivity and GuestActivity, using a temporary document folder that
 * holds content.json. The first test launches through LaunchActivityContract, checks the page's
 * slideActions interface, drives PresentationViewModel and reads the evaluated JavaScript, then
 * adds displays with ShadowDisplayManager, starts one guest, and relays a slide event to it
 * through presenterProxy. The second test observes the view model's events to check that a late
 * observer does not receive the earlier step, and that steps made while the screen is stopped
 * arrive in order once it resumes.
 */
package net.fenbevo.donut.snowdance

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import net.fenbevo.donut.icecreampancake.GuestActivity
import net.fenbevo.donut.icecreampancake.LaunchActivityContract
import net.fenbevo.donut.icecreampancake.LaunchArguments
import net.fenbevo.donut.icecreampancake.PrimaryPresentationActivity
import net.fenbevo.donut.icecreampancake.vm.PresentationViewModel
import net.fenbevo.donut.startUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager
import presenter.PresenterEventSources
import slide.GuestSlideActions
import util.activityViewModel
import java.io.File
import java.nio.file.Files

/** Presenting a map: the slides go forward and back, and a second display gets the guest screen. */
@RunWith(RobolectricTestRunner::class)
class PresentationTest {
    /**
     * One sheet, s1, whose root t0 has two attached children, t1 and t2; the launch names s1 and
     * t1, and both pages must hand back this exact text.
     */
    private val content = """[{"id":"s1","title":"Sheet","rootTopic":{"id":"t0","title":"Trip",
        "children":{"attached":[{"id":"t1","title":"Pack"},{"id":"t2","title":"Go"}]}}}]"""

    @After fun stop() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The !! throws if the activity holds no WebView.
     */
    private fun webViewOf(activity: Activity): WebView = find(activity.window.decorView)!!

    private fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    @Test fun presentsAMapAndItsGuestScreenFollows() {
        // Each test calls startUp itself because the class has no @Before.
        startUp()
        // LaunchArguments receives the folder, not a zip.
        val folder = Files.createTempDirectory("document").toFile()
        File(folder, "content.json").writeText(content)
        val app = RuntimeEnvironment.getApplication()
        // As the editor launches it (its pitch launcher's contract).
        val intent = LaunchActivityContract(PrimaryPresentationActivity::class)
            .createIntent(app, LaunchArguments(folder, "s1", "t1", true))
        val controller = Robolectric.buildActivity(PrimaryPresentationActivity::class.java, intent).setup()
        val primary = controller.get()
        idle()
        val web = webViewOf(primary)
        // endsWith keeps the check independent of the base of the asset url.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("ice-cream-pancake/index.html"))
        val slides = shadowOf(web).getJavascriptInterface("slideActions") as GuestSlideActions
        assertEquals(content, slides.content())
        assertEquals("true", slides.isShowWatermark())

        val vm = activityViewModel(primary, PresentationViewModel::class)
        // Each step is idled so its evaluation has happened before lastEvaluatedJavascript is
        // read; the "window.presenter &&" guard makes the call do nothing when the page has no
        // presenter yet.
        vm.forward(); idle()
        assertEquals("window.presenter && window.presenter.forward()", shadowOf(web).lastEvaluatedJavascript)
        vm.backward(); idle()
        assertEquals("window.presenter && window.presenter.backward()", shadowOf(web).lastEvaluatedJavascript)

        // A second display comes: the guest screen starts there and shows the same map.
        ShadowDisplayManager.addDisplay("w1280dp-h720dp")
        // Lets the screen react to the added display before the started intents are read.
        idle()
        // The guest intent is taken here, so the queue is empty again afterwards.
        val started = shadowOf(primary).nextStartedActivity
        assertEquals(GuestActivity::class.java.name, started.component!!.className)
        // A third display gets no second guest.
        ShadowDisplayManager.addDisplay("w1024dp-h768dp")
        idle()
        // Null means that adding the third display started nothing new.
        assertNull(shadowOf(primary).nextStartedActivity)
        // The guest is built from the captured intent, as the system would build it on the second
        // display.
        val guest = Robolectric.buildActivity(GuestActivity::class.java, started).setup().get()
        idle()
        val guestWeb = webViewOf(guest)
        val guestSlides = shadowOf(guestWeb).getJavascriptInterface("slideActions") as GuestSlideActions
        assertEquals(content, guestSlides.content())
        // The primary page reports a step; the guest page replays it.
        val proxy = shadowOf(web).getJavascriptInterface("presenterProxy") as PresenterEventSources
        // The event name and value are passed as separate strings.
        proxy.onSlideEvent("slideChanged", "2"); idle()
        // The guest evaluates the same name and value, each wrapped in double quotes.
        assertEquals("presenter.onEvent(\"slideChanged\", \"2\")", shadowOf(guestWeb).lastEvaluatedJavascript)

        // The guest screen ends with the presentation.
        controller.pause().stop().destroy()
        // The guest was built on its own, yet destroying the primary finishes it.
        assertTrue(guest.isFinishing)
    }

    @Test fun aPageFollowingTheSlidesRunsEachStepOnceAndInOrder() {
        startUp()
        val intent = LaunchActivityContract(PrimaryPresentationActivity::class).createIntent(RuntimeEnvironment.getApplication(),
            LaunchArguments(Files.createTempDirectory("document").toFile(), "s1", "t1", true))
        val controller = Robolectric.buildActivity(PrimaryPresentationActivity::class.java, intent).setup()
        val vm = activityViewModel(controller.get(), PresentationViewModel::class)
        // This backward step happens before any observer is attached.
        vm.backward(); idle()
        // A page that starts following now (as a guest screen does) does not run the earlier step.
        val run = mutableListOf<String>()
        // Collects the script that each delivered event hands to dispatch.
        vm.events.observe(controller.get()) { it.dispatch(run::add) }
        // Two steps while the screen is stopped both run when it comes back.
        controller.pause().stop()
        // Both steps are made while the screen is stopped, and LiveData does not call an inactive
        // observer, so nothing is collected until it resumes.
        vm.forward(); vm.backward()
        controller.restart().start().resume(); idle()
        // The list holds forward, then backward, and not the backward step made before observing
        // began.
        assertEquals(listOf("window.presenter && window.presenter.forward()", "window.presenter && window.presenter.backward()"), run)
    }
}
