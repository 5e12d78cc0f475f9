/*
 * Checks the editor screen's hand-off to the editor activity, and the models behind the editor's
 * dialogs and panels. The two screen tests set a ComponentActivity's Compose content to a
 * navigator with the editor screen above an empty screen, and step the main looper a bounded
 * number of tasks. They then pause and resume the activity, which stands for the editor covering
 * the screen and closing. After that the screen must have popped itself. The remaining tests drive
 * CipherScreenModel, InsertHyperlinkViewModel and ColorViewModel directly and read their state.
 */
package net.fenbevo.bagel

import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import cipher.PasswordRejected
import cipher.PasswordRequest
import core.coreDataModule
import core.coreModule
import domain.domainModule
import hp.UrlState
import jo.Hyperlink
import model.CloudFile
import modules.appModule
import modules.serviceModule
import modules.storageModule
import net.fenbevo.bagel.ui.editor.EditorScreen
import net.fenbevo.bagel.ui.editor.cipher.CipherScreenModel
import net.fenbevo.bagel.ui.editor.viewmodel.ColorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.InsertHyperlinkViewModel
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.donut.startUp
import network.networkModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import preference.PreferenceDataSource
import repository.repositoryModule
import java.io.File

/** The bagel editor's screen and the models of its dialogs and panels. */
@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen's spinner asks for frames without end: runs a bounded number of the looper's tasks. */
    private fun frames() = repeat(300) { shadowOf(Looper.getMainLooper()).runOneTask() }

    /**
     * An empty screen under the editor screen, so that a pop shows up as Below being the
     * navigator's last item.
     */
    private object Below : Screen {
        @Composable override fun Content() {}
    }

    /** Starts the app and shows the editor screen for a local map over [Below]; the navigator is read once composed. */
    private fun showEditorScreen(): Triple<File, ActivityController<ComponentActivity>, () -> Navigator> {
        startUp()
        // loadKoinModules needs the Koin that App starts during startUp(), so this line has to
        // come after it.
        loadKoinModules(listOf(coreModule, coreDataModule, repositoryModule, domainModule, networkModule, storageModule, serviceModule, appModule))
        // The path of this small local file is both the CloudFile id and the Uri that the editor
        // activity must receive.
        val map = File(app.filesDir, "Plan.fenbevo").apply { writeText("map") }
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        lateinit var navigator: Navigator
        // navigator is assigned only when the content composes. That is why a getter lambda is
        // returned, and it must not be called before frames() has run.
        host.get().setContent { Navigator(listOf(Below, EditorScreen(CloudFile(map.path, map.name, null, false)))) { navigator = it; CurrentScreen() } }
        return Triple(map, host, { navigator })
    }

    @Test fun editorScreenOpensTheMapInTheEditorAndLeavesOnceItIsClosed() {
        val (map, host, navigator) = showEditorScreen()
        frames()

        // nextStartedActivity removes the recorded start as it returns it, so each launch can be
        // read only once in a test.
        val started = shadowOf(host.get()).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, started.component?.className)
        assertEquals(Uri.fromFile(map), started.data)
        assertTrue(navigator().lastItem is EditorScreen)
        // Pausing and resuming the host stands in for the editor activity covering the screen and
        // then finishing.
        host.pause().resume()
        frames()
        assertEquals(Below, navigator().lastItem)
    }

    @Test fun editorScreenLeavesOnReturnWhenTheEditorCoveredItBeforeItWatched() {
        val (_, host, navigator) = showEditorScreen()
        // The editor covers the screen before the screen starts watching for the return.
        host.pause()
        frames()
        assertEquals(EditorActivity::class.java.name, shadowOf(host.get()).nextStartedActivity.component?.className)
        host.resume()
        // Only after the resume does the screen pop, which leaves Below on top.
        frames()
        assertEquals(Below, navigator().lastItem)
    }

    @Test fun passwordDialogTellsAWrongPasswordAndClosesOnceTheMapOpens() {
        val model = CipherScreenModel()
        // The check lambda accepts only the password 'right', so the first submit is refused and
        // the second accepted.
        model.openForPassword(PasswordRequest("hint", false, { it == "right" }, {}))
        model.submitPassword("wrong")
        // Idling lets the model's posted work finish before its state is read.
        idle()
        // A refused password sets openError and leaves the dialog visible. The accepted one hides
        // it.
        assertEquals(PasswordRejected, model.openError)
        assertTrue(model.isVisible)
        model.submitPassword("right")
        idle()
        assertFalse(model.isVisible)
    }

    @Test fun linkDialogRestoresAMapResourceLinkWithItsDetails() {
        startUp()
        val model = InsertHyperlinkViewModel(cp.HyperlinkRepository(), io.ktor.client.HttpClient())
        // The link's resource reference 'xap:resources/t.png' is restored as a Resource named
        // 't.png' together with the third value 'C', and the link details are marked to be filled
        // in automatically.
        model.update(Hyperlink("https://a.b/c", "xap:resources/t.png", "C"))
        assertEquals(UrlState.Resource("t.png", "C"), model.initUrlState)
        assertTrue(model.initAutoFillLinkDetail)
        // A link with only a URL sets initUrlState back to Url, so each update replaces the
        // earlier state instead of keeping it.
        model.update(Hyperlink("https://a.b/d"))
        assertEquals(UrlState.Url, model.initUrlState)
    }

    @Test fun aPickedColourGoesFirstOnceAndEightAreKept() {
        val colors = ColorViewModel(PreferenceDataSource(app))
        (1..9).forEach { colors.addLastUsedColor("#00000$it") }
        colors.addLastUsedColor("#000005")
        assertEquals(listOf("#000005", "#000009", "#000008", "#000007", "#000006", "#000004", "#000003", "#000002"), colors.lastUsedColors.value)
    }
}
