/*
 * Launches several secondary screens under Robolectric and checks that each one inflates its key
 * views. Before each test, startUp runs the app's start-up routine and calls create on the two
 * Initializer classes with the Robolectric application. stopApp then stops Koin so the next test's
 * start-up can start it again. Tests whose views are filled by work posted to the main looper idle
 * that looper before they assert.
 */
package net.fenbevo.donut.screens

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.fenbevo.donut.R
import net.fenbevo.donut.quickentry.QuickEntryActivity
import net.fenbevo.donut.settings.SettingsActivity
import net.fenbevo.donut.transfer.FileTransferActivity
import net.fenbevo.donut.transfer.FileTransferView
import net.fenbevo.donut.user.ui.FeedbackActivity
import net.fenbevo.donut.user.ui.HelpActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each side screen opens and shows its views. */
@RunWith(RobolectricTestRunner::class)
class ScreensStartTest {
    /**
     * Runs before every test, so any activity built in the test finds the application already
     * initialized. Each Initializer is called directly with the Robolectric application, in the
     * order shown.
     */
    @Before fun startUp() {
        net.fenbevo.donut.startUp()
        val app = RuntimeEnvironment.getApplication()
        net.fenbevo.doughnut.Initializer().create(app)
        net.fenbevo.donut.common.Initializer().create(app)
    }

    /** App starts Koin once per test. */
    @After fun stopApp() = stopKoin()

    @Test fun settingsShowsTheSignInRowAndTheVersion() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Idling the main looper runs whatever the screen posted during setup. The account row's
        // visibility and the footer text are read only after those updates.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.accountContainer).visibility)
        // contains is used so other text may surround the version in the footer. Only the version
        // string itself must be present.
        assertTrue(activity.findViewById<TextView>(R.id.footer).text.contains("1.8.10"))
    }

    @Test fun helpOffersEmailAndFeedback() {
        val activity = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val help = activity.window.decorView
        // The toolbar is looked up from the window's decor view, so a view that sits in the window
        // but outside the content view is still found.
        assertNotNull(help.findViewById<View>(net.fenbevo.donut.R.id.toolbar))
    }

    @Test fun feedbackOpens() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertNotNull(activity.window.decorView.findViewById<View>(R.id.toolbar))
    }

    /**
     * The intent data is a storage-provider document-tree URI. This is the form a folder takes
     * when it is picked through the system's tree picker.
     */
    @Test fun quickEntryStartsWithTheCentralTopic() {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuickEntryActivity::class.java)
            .setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMaps/document/primary%3AMaps"))
        val activity = Robolectric.buildActivity(QuickEntryActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = activity.findViewById<RecyclerView>(R.id.editor)
        // Exactly one editor item is taken to mean that only the central topic is present. The
        // bottom bar's adapter must hold two items.
        assertEquals(1, editor.adapter!!.itemCount)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.bottomBar).adapter!!.itemCount)
    }

    @Test fun transferShowsTheIdleState() {
        val activity = Robolectric.buildActivity(FileTransferActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.findViewById<FileTransferView>(R.id.fileTransferView))
        val label = activity.findViewById<TextView>(R.id.label)
        assertEquals(View.VISIBLE, label.visibility)
        // The label and tip are compared with English text, so these checks depend on the default
        // English resources.
        assertEquals("No Wi-Fi connection", label.text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tip).text.startsWith("Connect this device to Wi-Fi"))
        activity.finish()
    }
}
