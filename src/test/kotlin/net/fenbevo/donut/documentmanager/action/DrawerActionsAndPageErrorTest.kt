/*
 * Robolectric tests that drive the document list's main view model with the account and debug
 * actions, then check which activity the list starts. A third test checks what the error reporter
 * logs when the recording WebView's chrome client receives an error console message. The debug
 * test keeps one list open for its whole run. It adds map files to the granted folder one step at
 * a time and re-dispatches the sort after each, so every new listing reaches the already running
 * debug action. The page-error test attaches a logback appender to the "Donut:ErrorReporter"
 * logger before building the view, so the report lands in a plain list.
 */
package net.fenbevo.donut.documentmanager.action

import android.webkit.ConsoleMessage
import app.documents.ViewModels
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.AppenderBase
import net.fenbevo.donut.common.webview.RecordJavascriptCodeWebView
import net.fenbevo.donut.common.webview.ReportErrorAndLogConsoleChromeClient
import net.fenbevo.donut.documentmanager.action.DebugAutoAction
import net.fenbevo.donut.documentmanager.action.GotoAccount
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.donut.screens.grantMapsFolder
import net.fenbevo.donut.screens.idle
import net.fenbevo.donut.screens.openDocumentList
import net.fenbevo.donut.screens.started
import net.fenbevo.donut.user.ui.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.slf4j.LoggerFactory
import java.io.File

/** The account and debug drawer actions, and the WebView that reports page errors. */
@RunWith(RobolectricTestRunner::class)
class DrawerActionsAndPageErrorTest {

    @Test fun theAccountActionOpensTheAccountScreen() {
        val list = openDocumentList()
        ViewModels.getMainVm(list).perform(GotoAccount())
        idle()
        // Both `!!` turn a missing started intent or component into a failure rather than a silent
        // pass.
        assertEquals(SignInActivity::class.java.name, list.started()!!.component!!.className)
    }

    /** The debug action waits for a map in the list, opens the first one once and passes over the welcome map. */
    @Test fun theDebugActionOpensTheFirstMapOnceOneIsListed() {
        // The folder is assigned inside the setup lambda given to openDocumentList, so it exists
        // before reload first reads it.
        lateinit var folder: File
        val list = openDocumentList { folder = grantMapsFolder().apply { File(this, "Work").mkdir() } }
        // The action is performed once, before any map exists; each later reload shows how that
        // one action reacts to a new listing.
        ViewModels.getMainVm(list).perform(DebugAutoAction())
        // Creates the named files, re-dispatches the current sort, then waits for the documents
        // view model to catch up. It returns the next started intent, or null when none was
        // started, and throws if the list never matches the folder.
        fun reload(vararg maps: String): android.content.Intent? {
            maps.forEach { File(folder, it).createNewFile() }
            ViewModels.getStatesVm(list).dispatchCurrentSort()
            val listed = ViewModels.getDocumentsVm(list)
            // The count includes the "Work" directory. The first reload waits for 1 child; after
            // "Plan.fenbevo" the folder holds Work, Welcome.fenbevo and Plan.fenbevo, so it waits
            // for 3. The poll runs 300 rounds of 10 ms before giving up.
            repeat(300) { idle(); if (listed.children.size == folder.list()!!.size) return idle().let { list.started() }; Thread.sleep(10) }
            error("The list was not reloaded.")
        }
        // No map is listed yet, so nothing opens; next, the welcome map alone is passed over.
        assertNull(reload())
        assertNull(reload("Welcome.fenbevo"))
        val editor = reload("Plan.fenbevo")!!
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        assertTrue(editor.data.toString(), editor.data!!.lastPathSegment!!.endsWith("/Plan.fenbevo"))
        // A map listed after the first one was opened starts nothing.
        assertNull(reload("Zoo.fenbevo"))
    }

    @Test fun aPageErrorIsReportedWithTheScriptsRunBeforeIt() {
        val reports = mutableListOf<String>()
        // The logback Logger type is needed to add an appender. The appender gets the logger's
        // context and is started, because AppenderBase ignores events until it is started.
        val reporter = LoggerFactory.getLogger("Donut:ErrorReporter") as Logger
        reporter.addAppender(object : AppenderBase<ILoggingEvent>() {
            override fun append(event: ILoggingEvent) { reports += event.formattedMessage }
        }.apply { context = reporter.loggerContext; start() })

        // Two scripts are evaluated before the error, so the report must carry both of them.
        val view = RecordJavascriptCodeWebView(RuntimeEnvironment.getApplication())
        view.evaluateJavascript("first()", null)
        view.evaluateJavascript("second()", null)
        val client = view.webChromeClient as ReportErrorAndLogConsoleChromeClient
        // The chrome client is expected to handle the message and return true.
        assertTrue(client.onConsoleMessage(ConsoleMessage("boom", "index.html", 1, ConsoleMessage.MessageLevel.ERROR)))

        // single() fails if the error produced no report or more than one.
        val report = reports.single()
        // The report starts with the console message, names the most recent script as lastScript,
        // and numbers the earlier ones from script_0.
        assertTrue(report, report.startsWith("boom") && "lastScript=second()" in report && "script_0=first()" in report)
    }
}
