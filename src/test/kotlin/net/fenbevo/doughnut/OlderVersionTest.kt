package net.fenbevo.doughnut

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import app.database.UserDao
import app.user.SubStatusEntity
import app.user.UserEntity
import kotlinx.coroutines.runBlocking
import app.archive.EncryptedDocument
import app.documents.ViewModels
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.EditorActivity
import net.fenbevo.donut.screens.MapsFolderProvider
import net.fenbevo.donut.screens.grantMapsFolder
import net.fenbevo.donut.screens.idle
import net.fenbevo.donut.screens.open
import net.fenbevo.donut.screens.openDocumentList
import net.fenbevo.donut.screens.started
import net.fenbevo.donut.startUp
import net.fenbevo.donut.user.ui.ThanksActivity
import net.fenbevo.doughnut.data.DonutFile
import net.fenbevo.doughnut.doclist.BottomSheetsView
import net.fenbevo.doughnut.doclist.DoclistActivity
import net.fenbevo.doughnut.doclist.DoclistHelper
import net.fenbevo.doughnut.doclist.SelectBottomBar
import net.fenbevo.doughnut.documentmanager.action.CreateFromThird
import net.fenbevo.doughnut.filemanager.FileManagerActivity
import net.fenbevo.doughnut.settings.SettingsActivityBq
import net.fenbevo.doughnut.util.AppDirs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.text.DateFormat
import java.time.Duration
import java.util.Date
import java.util.zip.ZipFile

/** The older version's screen and command that the program builds, from their start. */
@RunWith(RobolectricTestRunner::class)
class OlderVersionTest {
    /** App starts Koin once per test. */
    @After fun stopApp() = stopKoin()

    @Test fun benqSettingsShowsTheVersionAndCloses() {
        startUp()
        val activity = Robolectric.buildActivity(SettingsActivityBq::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.version).text.contains("1.5.9"))
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbarMain)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * The document list asks the system's document creator for a new file; the file it hands back,
     * in the picked folder, becomes a map and opens in the editor.
     */
    @Test fun createFromThirdMakesTheNewFileAMapAndOpensIt() {
        lateinit var dir: File
        val list = openDocumentList { dir = grantMapsFolder() }
        ViewModels.getMainVm(list).perform(CreateFromThird())
        idle()
        val creator = shadowOf(list).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, creator.intent.action)
        assertEquals("hello.fenbevo", creator.intent.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(CreateFromThird.REQUEST_CODE, creator.requestCode)

        // The creator makes the empty file in the folder the user chose and hands back its uri.
        val file = File(dir, "hello.fenbevo").apply { createNewFile() }
        val tree = DocumentsContract.buildTreeDocumentUri(MapsFolderProvider.AUTHORITY, "root")
        val uri = DocumentsContract.buildDocumentUriUsingTree(tree, "root/hello.fenbevo")
        shadowOf(list).receiveResult(creator.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()

        val editor = generateSequence { shadowOf(list).nextStartedActivity }
            .single { it.component?.className == EditorActivity::class.java.name }
        assertEquals(uri, editor.data)
        ZipFile(file).use { assertNotNull(it.getEntry("content.json")) }
    }

    /**
     * The file manager, started by its own launcher on a folder: it lists the folder's folders and
     * maps (folders first, other files left out), and a tapped map opens in the editor.
     */
    @Test fun fileManagerListsTheFolderAndOpensAMap() {
        startUp()
        val dir = Files.createTempDirectory("maps").toFile()
        File(dir, "Work").mkdirs()
        val map = File(dir, "plan.fenbevo").apply { createNewFile(); EncryptedDocument(toUri()).record() }
        File(dir, "notes.txt").writeText("not a map")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        FileManagerActivity.start(caller, DonutFile(dir.path, true))
        val list = open(caller.started()!!)

        val grid = list.findViewById<RecyclerView>(R.id.files)
        val cards = (0 until grid.childCount).map { grid.getChildAt(it) }
        assertEquals(listOf("Work", "plan.fenbevo"), cards.map { it.findViewById<TextView>(R.id.name).text.toString() })
        cards[1].performClick()
        val editor = list.started()!!
        assertEquals(EditorActivity::class.java.name, editor.component?.className)
        assertEquals(map.toUri(), editor.data)
    }

    private fun View.descendants(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

    /**
     * The oldest document list, opened by its own launcher on the maps' folder: it shows the
     * folder's folders and maps; a long tap selects a map, and the selection bar's middle button
     * duplicates it beside itself.
     */
    @Test fun doclistSelectsAMapAndDuplicatesIt() {
        startUp()
        val maps = AppDirs.maps.apply { deleteRecursively(); mkdirs() }
        File(maps, "Work").mkdirs()
        File(maps, "plan.fenbevo").apply { createNewFile(); EncryptedDocument(toUri()).record() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DoclistActivity.open(caller, maps.path, "LOCAL")
        val list = open(caller.started()!!)
        idle()

        val cards = (list.findViewById<ViewGroup>(R.id.doclist_view).getChildAt(0) as RecyclerView).let { grid ->
            (0 until grid.childCount).map { grid.getChildAt(it) }
        }
        assertEquals(listOf("Work", "plan.fenbevo"), cards.map { card -> card.descendants().filterIsInstance<TextView>().single().text.toString() })
        cards[1].descendants().filterIsInstance<ImageView>().first().performLongClick()
        val bar = list.findViewById<SelectBottomBar>(R.id.select_bottom_bar)
        assertEquals(1, bar.count)
        (bar.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        assertTrue(File(maps, "plan (1).fenbevo").isFile)
    }

    /** A map moved into a folder that already holds one of its name goes in beside it, numbered. */
    @Test fun doclistMovesAMapBesideOneOfTheSameName() {
        startUp()
        val maps = AppDirs.maps.apply { deleteRecursively(); mkdirs() }
        File(maps, "Work").mkdirs()
        File(maps, "Work/plan.fenbevo").writeText("kept")
        val moved = File(maps, "plan.fenbevo").apply { writeText("moved") }
        DoclistHelper(RuntimeEnvironment.getApplication(), DonutFile(moved.path, false)).moveTo("/Work")
        assertEquals("kept", File(maps, "Work/plan.fenbevo").readText())
        assertEquals("moved", File(maps, "Work/plan (1).fenbevo").readText())
    }

    /**
     * In the oldest document list the hidden selection bar leaves nothing on screen, a map's sheet
     * rises at the bottom, and its Delete (into the trash) asks to delete, not to delete forever.
     */
    @Test fun doclistSheetStandsAtTheBottomAndItsDeleteAsksToDelete() {
        startUp()
        val maps = AppDirs.maps.apply { deleteRecursively(); mkdirs() }
        File(maps, "plan.fenbevo").apply { createNewFile(); EncryptedDocument(toUri()).record() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DoclistActivity.open(caller, maps.path, "LOCAL")
        val list = open(caller.started()!!)
        val settle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        settle()
        val bar = list.findViewById<SelectBottomBar>(R.id.select_bottom_bar)
        assertTrue(bar.top + bar.translationY >= (bar.parent as View).height)

        val sheets = list.findViewById<BottomSheetsView>(R.id.bottom_sheets)
        val card = (list.findViewById<ViewGroup>(R.id.doclist_view).getChildAt(0) as RecyclerView).getChildAt(0)
        card.descendants().filterIsInstance<TextView>().single().performClick()
        settle()
        assertEquals(sheets.height, BottomSheetsView.getSheets(sheets).bottom)
        sheets.descendants().filterIsInstance<TextView>().single { it.isShown && it.text == list.getString(R.string.fm_delete) }.performClick()
        settle()
        val texts = ShadowDialog.getLatestDialog().window!!.decorView.descendants().filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), list.getString(R.string.fm_delete) in texts && list.getString(R.string.fm_delete_forever) !in texts)
    }

    /** A signed-in user whose subscription runs to [expireTime], as the account store keeps them. */
    private fun subscribe(expireTime: Long) = runBlocking {
        GlobalContext.get().get<UserDao>().run {
            insertUser(UserEntity("ann", "ann", "ann@example.org", "token", "1", false))
            insertSubStatus(SubStatusEntity(true, expireTime, System.currentTimeMillis()))
        }
    }

    /** The older settings screen shows the subscribed user's account and opens the subscription's screen. */
    @Test fun settingsShowsTheSubscribedAccount() {
        startUp()
        subscribe(System.currentTimeMillis() + 86_400_000L)
        val settings = open(Intent().setClassName(RuntimeEnvironment.getApplication(), "net.fenbevo.doughnut.settings.Settings"))
        val texts = settings.window.decorView.descendants().filterIsInstance<TextView>().filter { it.isShown }
        assertTrue(texts.any { it.text == "ann" })
        assertTrue(texts.none { it.text == settings.getString(R.string.settings_ss_unlock) })
        (texts.single { it.text == settings.getString(R.string.settings_subscript) }.parent as View).performClick()
        assertEquals(ThanksActivity::class.java.name, settings.started()!!.component?.className)
    }

    /** The older thanks screen shows, as a short date, until when the subscription runs. */
    @Test fun thankyouShowsWhenTheSubscriptionEnds() {
        startUp()
        val end = System.currentTimeMillis() + 86_400_000L
        subscribe(end)
        val thanks = open(Intent().setClassName(RuntimeEnvironment.getApplication(), "net.fenbevo.doughnut.purchase.ThankyouActivity"))
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(Date(end)),
            thanks.findViewById<TextView>(R.id.label_sespend_day).text.toString())
    }
}
