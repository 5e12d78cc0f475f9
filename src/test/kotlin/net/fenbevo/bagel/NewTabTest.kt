/*
 * Exercises the New tab's screen model with real repositories built over the Robolectric
 * Application. The first test starts with no maps folder: the model has no parent, and asking it
 * to ensure a local folder opens the folder dialog and throws CancellationException. Once the root
 * directory preference is set, the parent follows it, and a bundled template is written there as a
 * zip map. The second test checks that DocumentRepository refuses a move or a rename whose target
 * name is already taken, throwing IOException and leaving every file unchanged.
 */
package net.fenbevo.bagel

import android.os.Looper
import coordinator.Coordinator
import dialog.DialogState
import kotlinx.coroutines.runBlocking
import loading.LoadingManager
import model.CloudFile
import net.fenbevo.bagel.ui.new_.NewTabScreenModel
import net.fenbevo.donut.startUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import picker.FolderPicker
import preference.PreferenceDataSource
import repository.DocumentRepository
import repository.DriveRepository
import repository.QuarantineCache
import repository.TeamRepository
import repository.TeamSpaceRepository
import repository.UserRepository
import template.TemplateRepository
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile
import kotlin.coroutines.cancellation.CancellationException

/** The New tab's model: where a new map goes, and a map made from a bundled template. */
@RunWith(RobolectricTestRunner::class)
class NewTabTest {
    @Test fun asksForAFolderFirstThenMakesTheTemplatesMapThere() {
        startUp()
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceDataSource(app)
        val users = UserRepository(app)
        val drive = DriveRepository(app, users, QuarantineCache(), prefs)
        val teams = TeamRepository(users)
        val spaces = TeamSpaceRepository(users)
        val documents = DocumentRepository(app, prefs)
        val model = NewTabScreenModel(users, drive, teams, spaces, prefs, LoadingManager(), Coordinator(app, drive, teams, spaces), documents, TemplateRepository(app, users))

        // Signed out and no maps folder: nothing to create in, so the folder dialog opens.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(model.parent.value)
        // runCatching around runBlocking captures the CancellationException that the call throws
        // while the dialog is open, instead of letting it end the test.
        val cancelled = runCatching { runBlocking { model.ensureLocalFolderValid(FolderPicker()) } }.exceptionOrNull()
        assertTrue(cancelled is CancellationException)
        assertTrue(model.selectLocalFolderDialogState.value is DialogState.Open)

        val folder = File(app.filesDir, "maps").apply { mkdirs() }
        prefs.rootDirectory.set(folder.path)
        // parent is read only after the main looper has been idled following the preference
        // change.
        shadowOf(Looper.getMainLooper()).idle()
        val parent = model.parent.value!!
        assertEquals(folder.path, parent.id)

        // Picks the first template of the first bundled group.
        val template = TemplateRepository(app, users).templateGroups.value.first().templates.first()
        val map = runBlocking { model.createFromTemplate(parent, template) }
        assertEquals("Weekly plan.fenbevo", map.name)
        // The map's file name comes from the template. The file is a zip, and its content.json
        // must hold the template's text.
        val content = ZipFile(File(folder, "Weekly plan.fenbevo")).use { zip -> zip.getInputStream(zip.getEntry("content.json")).reader().readText() }
        assertTrue(content.contains("This week"))
    }

    /** A map moved or renamed onto another map's name is refused, and both maps stay as they were. */
    @Test fun aMapMovedOrRenamedOntoAnotherOfItsNameLeavesBoth() {
        startUp()
        val app = RuntimeEnvironment.getApplication()
        val repository = DocumentRepository(app, PreferenceDataSource(app))
        // The maps folder is emptied before the files are laid out, so only these three maps exist
        // in it.
        val maps = File(app.filesDir, "maps").apply { deleteRecursively(); mkdirs() }
        val kept = File(maps, "Work/plan.fenbevo").apply { parentFile!!.mkdirs(); writeText("kept") }
        val plan = File(maps, "plan.fenbevo").apply { writeText("plan") }
        val other = File(maps, "work.fenbevo").apply { writeText("work") }
        val doc = CloudFile(plan.path, plan.name, maps.path, false)
        // Moving plan.fenbevo into Work collides with the Work/plan.fenbevo that already exists
        // there.
        assertTrue(runCatching { runBlocking { repository.move(listOf(doc), kept.parent!!) } }.exceptionOrNull() is IOException)
        // Renaming to 'work' collides with work.fenbevo in the same folder, which shows that the
        // extension is kept on the new name.
        assertTrue(runCatching { runBlocking { repository.rename(doc, "work") } }.exceptionOrNull() is IOException)
        // Each file still holds its own text, so neither refused call overwrote or removed
        // anything.
        assertEquals(listOf("kept", "plan", "work"), listOf(kept, plan, other).map { it.readText() })
    }
}
