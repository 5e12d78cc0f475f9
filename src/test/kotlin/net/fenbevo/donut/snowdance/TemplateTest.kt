/*
 * Walks the template picker through Compose semantics. TemplateActivity is opened from a plain
 * activity with a CollaborationCreateParam; its WebView receives, through the "Native" bridge, the
 * groups cut out of the bundled template.html; and Compose nodes are then found by their text and
 * clicked. The screen field lets nodes() search that activity's window together with any dialog
 * that is showing. waitUntil polls by advancing the main looper 20 ms at a time. A StandInServer
 * runs for the test and is stopped afterwards, along with Koin.
 */
package net.fenbevo.donut.snowdance

import android.app.Activity
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.net.toFile
import java.time.Duration
import java.util.zip.ZipFile
import kotlin.coroutines.ContinuationInterceptor
import net.fenbevo.donut.editor.model.enums.StructureShape
import net.fenbevo.donut.snowdance.template.TemplateActivity
import net.fenbevo.donut.snowdance.ui.CollaborationCreateParam
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.startUp
import net.fenbevo.donut.user.ui.WebViewSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Picking a template: the template page's groups show, a premium template is refused, a free one opens a new map in the editor. */
@RunWith(RobolectricTestRunner::class)
class TemplateTest {
    /**
     * Set inside the test before nodes() first runs; using it earlier throws.
     */
    private lateinit var screen: Activity

    @After fun stop() {
        stopKoin()
        // Safe call because the server stays null if the test never started one.
        server?.stop()
    }

    /** The drive's REST stand-in: the template's team is looked up there. */
    private var server: StandInServer? = null

    /**
     * Advances the paused looper's clock by 20 ms and runs every task that falls due by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun waitUntil(what: String, done: () -> Boolean) {
        // Up to 300 rounds of a 20 ms idle plus a 20 ms sleep, which is about 6 s of looper time
        // and 6 s of real time before the wait fails.
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        // The failure message lists every text on screen, showing where the flow stopped.
        throw AssertionError("$what not reached; screen: ${nodes().mapNotNull { text(it) }}")
    }

    /**
     * Pre-order list of v and all of its descendants.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // The dialogs show in a window of their own.
        val windows = listOfNotNull(screen.window, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window)
        // Only Compose roots (RootForTest) give semantics. The unmerged tree keeps each text node
        // separate instead of folding it into its clickable parent.
        return windows.flatMap { views(it.decorView) }.filterIsInstance<RootForTest>().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Null for a node with no text; several text parts are joined with ", ".
     */
    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun click(label: String) {
        // The dialog's window is listed after the screen's, so last() prefers a matching label in
        // a showing dialog; it throws if no node's text starts with the label.
        var node: SemanticsNode? = nodes().last { text(it)?.startsWith(label) == true }
        // Climbs to the nearest ancestor that has a click action, since the text node itself may
        // have none.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test fun picksATemplate() {
        server = StandInServer.start("snowdance-template")?.apply { use() }
        startUp()
        // Compose's UI dispatcher follows this test's Choreographer.
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // Reflection sets a private field named choreographer; the lookup throws
        // NoSuchFieldException if no such field exists.
        main.javaClass.getDeclaredField("choreographer").apply { isAccessible = true }.set(main, Choreographer.getInstance())
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        TemplateActivity.open(from, null, CollaborationCreateParam("team-1", "folder-1", "user-1"))
        // Builds the picker from the intent that open() started on the caller.
        screen = Robolectric.buildActivity(TemplateActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        waitUntil("the template page") { views(screen.window.decorView).any { it is WebView && shadowOf(it).lastLoadedUrl != null } }
        val web = views(screen.window.decorView).first { it is WebView } as WebView
        // The page is the template.html asset, found by path within the url.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/snowdance/template.html"))
        // The page reports its groups.
        val page = shadowOf(web).getJavascriptInterface("Native") as WebViewSetup.Bridge
        // Sends the page's own groups, the text between "var groups = " and the next semicolon and
        // newline in the bundled asset, so the asset must keep that form.
        page.postMessage("InitTemplates", screen.assets.open("snowdance/template.html").reader().readText()
            .substringAfter("var groups = ").substringBefore(";\n"))
        waitUntil("the templates") { nodes().any { text(it) == "Project plan" } }

        // A premium template is refused (the team's plan decides), a free one makes the map.
        click("Roadmap")
        // The Roadmap tap leads to a dialog telling the user to ask the owner to upgrade, and no
        // map is made.
        waitUntil("the upgrade dialog") { nodes().any { text(it)?.contains("owner to upgrade") == true } }
        // OK closes the dialog, so the next click reaches the screen's Project plan node.
        click("OK")
        click("Project plan")
        // The free template starts the editor, which is checked by peeking without taking the
        // intent.
        waitUntil("the editor") { shadowOf(screen).peekNextStartedActivity() != null }
        val editor = shadowOf(screen).nextStartedActivity
        assertEquals(SnowdanceActivity::class.java.name, editor.component!!.className)
        // The new map's zip is read from the uri carried by the editor intent.
        val content = ZipFile(editor.data!!.toFile()).use { z -> z.getInputStream(z.getEntry("content.json")).reader().readText() }
        assertTrue(content.contains("Milestones"))
        // The expected layout value is taken from the StructureShape enum, not written as a
        // literal.
        assertTrue(content.contains("\"structureClass\":\"${StructureShape.LOGIC_RIGHT.value}\""))
        // The picker finishes once it has opened the editor.
        assertTrue(screen.isFinishing)
    }
}
