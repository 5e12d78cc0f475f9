/*
 * Drives the about and help screens against a local HTTP server from StandInServer and checks the
 * update check and the feedback form end to end. A test that needs the server calls server(). That
 * call skips the test through an assumption when no server could be started, and it records each
 * server so stopServers stops all of them. The requests run off the main thread, so tests poll
 * with waitFor, which idles the main looper between short sleeps, before they assert. Screens are
 * reached through openDocumentList and pickInDrawer and then opened with open.
 */
package net.fenbevo.donut.screens

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.service.Ids
import net.fenbevo.donut.R
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.user.ui.FeedbackActivity
import net.fenbevo.donut.user.ui.HelpActivity
import org.junit.After
import org.junit.Assert.assertEquals
import com.google.android.material.snackbar.Snackbar
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import app.editor.contract.StringRes
import res.Strings
import java.net.ServerSocket

/**
 * The jobs that ask the app's REST server (the stand-in of stubs/server, skipped without python3):
 * the update check of the about screen and the feedback form of the help screen.
 */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    /**
     * Every server started during the test, in start order. The After method stops each one,
     * including a second one started in the same test.
     */
    private val servers = mutableListOf<StandInServer>()

    /**
     * latest is passed on to StandInServer.start, and null keeps the server's default answer.
     * Calling this again in the same test starts another server and calls use() on it. The update
     * test relies on that later call to change the answer.
     */
    private fun server(latest: String? = null): StandInServer {
        val server = StandInServer.start("screens", latest)
        // assumeTrue turns a missing server into a skipped test rather than a failure. The !!
        // after it is reached only when a server exists.
        assumeTrue("python3 and stubs/server are needed", server != null)
        servers += server!!
        return server.apply { use() }
    }

    @After fun stopServers() = servers.forEach { it.stop() }

    /** Runs the main looper until the condition holds (the request runs on a background thread). */
    private fun waitFor(condition: () -> Boolean) {
        // Polls at most 200 rounds with a 25 ms sleep each, so about 5 s plus idle time. On
        // timeout it returns silently, and the assertion after each call reports the failure.
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test fun theUpdateIsOfferedOnlyWhenTheServerHasANewerVersion() {
        server() // answers the version this build is (code 133)
        val about = open(openDocumentList().pickInDrawer(R.id.about))
        val tip = about.findViewById<TextView>(R.id.titleText)
        // The latest dialog is captured before the click, so the test can tell whether the check
        // opened a new one.
        val before = ShadowDialog.getLatestDialog()
        about.findViewById<View>(R.id.footer).performClick()
        // Up to date: a short note, no offer.
        waitFor { about.window.decorView.findFirst(Snackbar.SnackbarLayout::class.java) != null }
        assertNotNull(about.window.decorView.findFirst(Snackbar.SnackbarLayout::class.java))
        // An unchanged latest dialog means that no update offer was shown.
        assertEquals(before, ShadowDialog.getLatestDialog())
        assertEquals(View.GONE, tip.visibility)

        // The second server answers a higher code with notes per language. The offer's message is
        // expected to be the English note.
        server("""{"code": 134, "notes": {"en": "A new outline view.", "zh": "新的大纲视图。"}}""")
        // A new about activity is opened for the same class, and its footer click starts a check
        // against the newer server.
        val again = open(Intent(about, about.javaClass))
        again.findViewById<View>(R.id.footer).performClick()
        // Waits until a dialog other than the one captured before the first click appears.
        waitFor { ShadowDialog.getLatestDialog() != before }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("A new outline view.", offer.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(View.VISIBLE, again.findViewById<TextView>(R.id.titleText).visibility)
    }

    @Test fun anUnreachableServerIsReported() {
        // Binding a socket on port 0 yields a free port, and use closes the socket at once. The
        // property therefore points at a local port where nothing listens, and the check is
        // expected to end in the failure toast.
        System.setProperty("fenbevo.server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        try {
            val about = open(openDocumentList().pickInDrawer(R.id.about))
            about.findViewById<View>(R.id.footer).performClick()
            waitFor { ShadowToast.getLatestToast() != null }
            assertEquals(about.getString(StringRes.checkFailed), ShadowToast.getTextOfLatestToast())
        } finally {
            // The property is cleared in finally, so later tests never inherit the unreachable
            // address, even when an assertion throws.
            System.clearProperty("fenbevo.server")
        }
    }

    @Test fun helpOpensAnEmailToSupport() {
        val help = open(openDocumentList().pickInDrawer(R.id.help))
        assertEquals(HelpActivity::class.java, help.javaClass)
        // Its two rows: an email to support, the feedback form.
        assertEquals("Email support", help.findViewById<TextView>(Ids.titleView).text.toString())
        assertEquals("Send feedback", help.findViewById<TextView>(Ids.bodyView).text.toString())
        help.findViewById<View>(Ids.titleView).performClick()
        // The click is expected to start a chooser. The actual send intent is read from the
        // chooser's EXTRA_INTENT.
        val chooser = help.started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra overload is deprecated on newer API levels. The
        // suppression keeps the warning out of the build.
        @Suppress("DEPRECATION")
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.action)
        assertEquals("support@helpdesk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        // The body must contain the device info block with these lines in this order, separated by
        // newlines.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Device info\nApp version: 1.8.10\nDevice: "))
    }

    /**
     * Opens help, taps its feedback row and opens the activity that the tap started. The class
     * assertion ensures that later steps act on the feedback screen.
     */
    private fun openFeedback(): Activity {
        val help = open(openDocumentList().pickInDrawer(R.id.help))
        help.findViewById<View>(Ids.bodyView).performClick()
        return open(help.started()!!).also { assertEquals(FeedbackActivity::class.java, it.javaClass) }
    }

    private fun Activity.send() = findViewById<Toolbar>(Ids.toolbar).menu.performIdentifierAction(Ids.send, 0)

    @Test fun feedbackIsSentToTheServer() {
        val server = server()
        val feedback = openFeedback()
        feedback.findViewById<EditText>(Ids.emailInput).setText("dora@example.com")
        // The message field has the id nameInput. The test confirms that it is the message box
        // through its hint and its multi-line input type.
        val message = feedback.findViewById<EditText>(Ids.nameInput)
        assertEquals("Your feedback", message.hint.toString())
        assertTrue(message.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE != 0)
        message.setText("The outline loses its indent.")
        feedback.send()
        waitFor { feedback.isFinishing }
        assertTrue(feedback.isFinishing)
        // Reads the stored row back from the server's database. substr keeps the first 29
        // characters of the content, which is exactly the length of the message sent. The title
        // column is expected to hold the word feedback.
        val sent = server.query("SELECT email || ' ' || substr(content, 1, 29) || ' ' || title FROM feedback")
        assertEquals(listOf("dora@example.com The outline loses its indent. feedback"), sent)
    }

    @Test fun anEmptyMessageIsNotSent() {
        val server = server()
        val feedback = openFeedback()
        feedback.findViewById<EditText>(Ids.emailInput).setText("dora@example.com")
        // With an email but an empty message, the send item must be disabled. The test then calls
        // onOptionsItemSelected directly to check that the activity itself also refuses to send.
        val send = feedback.findViewById<Toolbar>(Ids.toolbar).menu.findItem(Ids.send)
        assertFalse(send.isEnabled)
        feedback.onOptionsItemSelected(send)
        // Idling gives any posted send a chance to run before the test checks that nothing
        // finished and nothing reached the server.
        idle()
        assertFalse(feedback.isFinishing)
        assertEquals(emptyList<String>(), server.query("SELECT email FROM feedback"))
    }

    @Test fun aWrongEmailOrAMessageOver500CharactersIsNotSent() {
        val server = server()
        val feedback = openFeedback()
        feedback.findViewById<EditText>(Ids.emailInput).setText("dora at example")
        feedback.findViewById<EditText>(Ids.nameInput).setText("Hello")
        feedback.send()
        // Each toast is read right after its send, because the next toast replaces the latest one.
        assertEquals(feedback.getString(Strings.invalidEmail), ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(Ids.emailInput).setText("dora@example.com")
        // 501 characters is one over the 500 named in the test. The email is valid now, so only
        // the length check can refuse the message.
        feedback.findViewById<EditText>(Ids.nameInput).setText("x".repeat(501))
        feedback.send()
        assertEquals(feedback.getString(Strings.contentTooLong), ShadowToast.getTextOfLatestToast())
        idle()
        assertFalse(feedback.isFinishing)
        assertEquals(emptyList<String>(), server.query("SELECT email FROM feedback"))
    }
}
