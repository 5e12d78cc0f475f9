/*
 * End-to-end Robolectric tests of the document list on real files. setUp starts the app, recreates
 * a storage folder with a "Maps" subfolder, and has LocalStorageProvider serve it. openFolder goes
 * from the launcher to a list without a folder, answers the system picker with the Maps tree, and
 * opens the list that follows. The main looper is pumped by idle, debounce, loaded and waitFor,
 * the latter two polling until the work they wait for is done. Each test performs actions through
 * the main view model, then checks both the files on disk and what the list shows.
 */
package net.fenbevo.donut.documents

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import app.archive.Document
import app.archive.EncryptedDocument
import app.documents.ViewModels
import net.fenbevo.donut.LauncherActivity
import net.fenbevo.donut.R
import net.fenbevo.donut.common.ui.component.SortType
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.documentmanager.action.Action
import net.fenbevo.donut.documentmanager.action.ChooseDirectory
import net.fenbevo.donut.documentmanager.action.OpenDocument
import net.fenbevo.donut.documentmanager.action.PrepareFileSearch
import net.fenbevo.donut.documentmanager.action.QuitFileSearch
import net.fenbevo.donut.documentmanager.action.UpdateSortBy
import net.fenbevo.donut.startUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import app.editor.vm.Content
import com.google.android.material.navigation.NavigationView
import java.util.zip.ZipFile
import com.google.gson.JsonParser
import net.fenbevo.donut.editor.model.enums.StructureShape
import android.net.Uri
import android.provider.DocumentsContract
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.archive.TrashDocument
import net.fenbevo.donut.documentmanager.action.*
import net.fenbevo.donut.editor.EditorActivity
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.exceptions.EmptyNameException
import app.exceptions.InvalidNameException
import org.junit.Assert.assertFalse
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import net.fenbevo.donut.user.ui.PurchaseActivity
import dao.RecentFileDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mapping.RecentFiles
import org.koin.core.context.GlobalContext

/**
 * The jobs of the document list, from the program's start, on real files of a folder the system
 * picker hands back.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentListTest {
    /**
     * A getter, so each read returns the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var storage: File
    private lateinit var maps: File

    @Before
    fun setUp() {
        startUp()
        // Deleted and recreated, so no file from an earlier run is ever listed.
        storage = File(context.cacheDir, "storage").apply { deleteRecursively(); mkdirs() }
        maps = File(storage, "Maps").apply { mkdirs() }
        LocalStorageProvider.serve(storage)
    }

    /**
     * Runs only the main looper's tasks that are already due; the clock does not move.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The sort is dispatched 100 ms after the last change. */
    private fun debounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Creates an empty file and records it as a document. Its modification time is set last,
     * because record() writes the file and would otherwise reset that time; alpha at 1_000_000 ms
     * is then older than beta at 3_000_000 ms.
     */
    private fun map(folder: File, name: String, modified: Long): File =
        File(folder, "$name.fenbevo").also {
            it.createNewFile()
            EncryptedDocument(it.toUri()).record()
            it.setLastModified(modified)
        }

    /** Launcher -> list without a folder -> the picker's answer -> the list of that folder. */
    private fun openFolder(): DocumentManagerActivity {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The launcher is set up from the package's launch intent, so the list is reached the way
        // the app starts.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        // The launcher's next started intent is the list that has no folder yet.
        val first = Robolectric.buildActivity(DocumentManagerActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        // ChooseDirectory starts the picker for a result; the shadow records that intent together
        // with its request code.
        ViewModels.getMainVm(first).perform(ChooseDirectory())
        idle()
        val picker = shadowOf(first).nextStartedActivityForResult
        // receiveResult needs the picker's own intent to route the answer; the answer is RESULT_OK
        // carrying the tree URI of Maps.
        shadowOf(first).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(LocalStorageProvider.treeUri(maps)))
        idle()
        // The picker's intent is still queued with the restarted list's.
        val started = generateSequence { shadowOf(first).nextStartedActivity }.toList()
        // first throws if no restarted list was queued.
        return open(started.first { it.component?.className == DocumentManagerActivity::class.java.name })
    }

    private fun open(intent: Intent): DocumentManagerActivity {
        // Guards against being handed an intent for another screen.
        assertEquals(DocumentManagerActivity::class.java.name, intent.component!!.className)
        // Returns only after the new list has loaded, so callers can read its children at once.
        return Robolectric.buildActivity(DocumentManagerActivity::class.java, intent).setup().get().also { loaded(it) }
    }

    /** The names listed once the list has been read from the disk. */
    private fun loaded(activity: DocumentManagerActivity): List<String> {
        val vm = ViewModels.getDocumentsVm(activity)
        // At most 200 rounds of 20 ms. If the list never loads, whatever is listed is returned and
        // the caller's assertion then fails.
        for (i in 0 until 200) {
            idle()
            // Requires both flags: a finished load, and no other load still running.
            if (vm.isLoaded && !vm.isLoading()) break
            Thread.sleep(20)
        }
        // A children value that was never set yields an empty list.
        return vm.children().value.orEmpty().map { it.name }
    }

    private fun DocumentManagerActivity.perform(action: Action): List<String> {
        // The sort runs after a 100 ms delay, so debounce must move the clock before loaded can
        // see the result.
        vm().perform(action)
        debounce()
        return loaded(this)
    }

    private fun DocumentManagerActivity.vm() = ViewModels.getMainVm(this)

    /**
     * Fails if the list has no children yet or no child of that name.
     */
    private fun DocumentManagerActivity.child(name: String): Document =
        ViewModels.getDocumentsVm(this).children().value!!.first { it.name == name }

    @Test
    fun theFolderIsListedSortedSearchedAndItsSubFoldersOpen() {
        map(maps, "alpha", 1_000_000L)
        map(maps, "beta", 3_000_000L)
        // A non-map file that must never be listed.
        File(maps, "notes.txt").writeText("not a map")
        val trips = File(maps, "Trips").apply { mkdirs() }
        map(trips, "gamma", 2_000_000L)
        // An empty subfolder, used below to check the empty-folder hint.
        File(trips, "Empty").mkdirs()

        val list = openFolder()
        val listed = loaded(list)
        // notes.txt is left out, and gamma is not listed at the top level because it lives in
        // Trips.
        assertEquals(setOf("alpha", "beta", "Trips"), listed.toSet())

        // The same sort is chosen twice in a row to see the second choice flip the order.
        val byName = list.perform(UpdateSortBy(SortType.NAME))
        val byNameReversed = list.perform(UpdateSortBy(SortType.NAME))
        // Folders stay first; choosing name again flips the maps' order.
        assertEquals(listOf("Trips", "alpha", "beta"), byName)
        assertEquals(listOf("Trips", "beta", "alpha"), byNameReversed)

        list.perform(PrepareFileSearch())
        val search = list.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView
        // gamma exists only inside Trips, so the search is expected to reach into subfolders.
        // submit=false means only the text changes, and debounce lets the filter run.
        search.setQuery("gam", false)
        debounce()
        assertEquals(listOf("gamma"), loaded(list))
        // Quitting the search brings back the top-level names.
        assertEquals(listed.toSet(), list.perform(QuitFileSearch()).toSet())

        // Opening a folder starts a new list activity for it rather than reloading this one.
        list.vm().perform(OpenDocument(list.child("Trips")))
        idle()
        val sub = open(shadowOf(list).nextStartedActivity)
        assertEquals(setOf("gamma", "Empty"), loaded(sub).toSet())

        sub.vm().perform(OpenDocument(sub.child("Empty")))
        idle()
        val empty = open(shadowOf(sub).nextStartedActivity)
        // An empty folder lists nothing and shows its hint in second_text.
        assertEquals(emptyList<String>(), loaded(empty))
        assertEquals(View.VISIBLE, empty.findViewById<TextView>(R.id.second_text).visibility)
        assertTrue(empty.findViewById<TextView>(R.id.second_text).isShown)
    }

    /**
     * Polls up to 300 rounds of 20 ms, pumping the main looper each time, then fails with the name
     * of what was awaited.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        for (i in 0 until 300) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    private fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        // waitFor returns only once next is non-null.
        waitFor("a started activity") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * Throws ClassCastException if the newest dialog is not an AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun inputAndConfirm(text: String) = latestDialog().run {
        // The first EditText found in the dialog's view tree receives the name.
        window!!.decorView.findViewsOfType<EditText>().first().setText(text)
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun confirm() = latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { idle() }

    /**
     * A breadth-first walk: each generation holds the children of the previous one, and
     * ifEmpty{null} ends the sequence at the first level with no children. flatten then yields
     * every view, level by level.
     */
    private inline fun <reified T : View> View.findViewsOfType(): List<T> =
        generateSequence(listOf(this)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<T>().toList()

    /**
     * Sets the target document and returns the action itself, so it can be passed straight to
     * perform.
     */
    private fun <T : AbstractFileMenuAction> T.on(document: Document) = apply { this.document = document }

    /**
     * Only .fenbevo names, sorted, so subfolders and other files are ignored.
     */
    private fun maps() = maps.list()!!.filter { it.endsWith(".fenbevo") }.sorted()

    @Test
    fun aNewMapOpensInTheEditorAndANewFolderIsListed() {
        val list = openFolder()
        // CreateFile is expected to create the map and start the editor on it.
        list.vm().perform(CreateFile())
        val editor = nextStarted(list)
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        // A document id of the form primary:Maps/<name> is turned into the file
        // storage/Maps/<name>.
        val created = File(storage, DocumentsContract.getDocumentId(editor.data).removePrefix("primary:"))
        assertEquals(maps, created.parentFile)
        val content = ZipFile(created).use { it.getInputStream(it.getEntry("content.json")).reader().readText() }
        // The first sheet of content.json holds the root topic whose structure class is checked.
        val root = JsonParser.parseString(content).asJsonArray[0].asJsonObject["rootTopic"].asJsonObject
        assertEquals(StructureShape.MAP_UNBALANCED.value, root["structureClass"].asString)

        // CreateFolder opens a name dialog; the folder appears once the dialog is confirmed.
        list.vm().perform(CreateFolder())
        idle()
        inputAndConfirm("Plans")
        debounce()
        assertTrue(File(maps, "Plans").isDirectory)
        assertTrue("Plans" in loaded(list))

        // A name the folder refuses shows the refusal's message.
        for ((name, refusal) in listOf("" to EmptyNameException(), "a/b" to InvalidNameException())) {
            list.vm().perform(CreateFolder())
            idle()
            inputAndConfirm(name)
            assertEquals(refusal.message, ShadowToast.getTextOfLatestToast())
        }
        // Neither refused name created a folder.
        assertEquals(listOf("Plans"), maps.list()!!.filter { File(maps, it).isDirectory })
    }

    @Test
    fun theFileMenuRenamesDuplicatesMovesDeletesAndShares() {
        // All four maps share one modification time, so their order plays no part here.
        listOf("alpha", "beta", "delta", "epsilon").forEach { map(maps, it, 1_000_000L) }
        val trips = File(maps, "Trips").apply { mkdirs() }
        val list = openFolder()

        list.vm().perform(Rename().on(list.child("alpha")))
        idle()
        inputAndConfirm("omega")
        // The rename finishes off the main thread, so this waits until the new name exists and the
        // old one is gone.
        waitFor("the rename") { File(maps, "omega.fenbevo").exists() && !File(maps, "alpha.fenbevo").exists() }

        list.vm().perform(Duplicate().on(list.child("beta")))
        // The copy's name only has to start with "beta", so the count of such maps rises to 2.
        waitFor("the copy") { maps().count { it.startsWith("beta") } == 2 }

        // These three steps run in order: ShowMove sets the map, MoveGoto picks Trips as the
        // target, and Move carries out the move.
        list.vm().perform(ShowMove().on(list.child("delta")))
        list.vm().perform(MoveGoto(list.child("Trips")))
        list.vm().perform(Move())
        waitFor("the move") { File(trips, "delta.fenbevo").exists() && !File(maps, "delta.fenbevo").exists() }

        list.vm().perform(Delete().on(list.child("epsilon")))
        waitFor("the delete") { !File(maps, "epsilon.fenbevo").exists() }
        // A deleted map moves into the trash folder rather than being removed.
        assertTrue(File(TrashDocument.trashUri.path!!, "epsilon.fenbevo").exists())

        // Share starts a chooser that wraps an ACTION_SEND intent.
        list.vm().perform(Share().on(list.child("beta")))
        val chooser = nextStarted(list)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated, hence the suppression.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION") val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("net.fenbevo.donut.contentprovider", stream.authority)
        // The copy is named after the map, stamped with the time.
        assertTrue(stream.lastPathSegment!!, stream.lastPathSegment!!.matches(Regex("beta-\\d{12}\\.fenbevo")))
        // The shared URI must be readable through the content resolver and must not be empty.
        assertTrue(context.contentResolver.openInputStream(stream)!!.use { it.readBytes().isNotEmpty() })
    }

    @Test
    fun thePasswordFormEncryptsAMapAndBackClosesIt() {
        map(maps, "secret", 1_000_000L)
        val list = openFolder()
        // Without a subscription the file menu's Password opens the purchase screen instead.
        list.vm().perform(ShowCipher().on(list.child("secret")))
        assertEquals(PurchaseActivity::class.java.name, nextStarted(list).component!!.className)
        // Past that check ShowCipher opens the form for the map.
        val form = ViewModels.getPasswordVm(list)
        val view = list.findViewById<View>(R.id.cipher)
        // show() is called on the password view model directly, bypassing the subscription check
        // that ShowCipher hit above.
        form.show(list.child("secret").uri)
        idle()
        assertEquals(View.VISIBLE, view.visibility)
        // A map with no password yet does not ask for an old one.
        assertEquals(View.GONE, view.findViewById<View>(R.id.oldPasswordLayout).visibility)
        view.findViewById<EditText>(R.id.newPassword).setText("pw")
        view.findViewById<EditText>(R.id.confirmPassword).setText("pw")
        view.findViewById<EditText>(R.id.passwordHint).setText("a hint")
        view.findViewById<View>(R.id.set).performClick()
        // Encryption runs off the main thread; a fresh EncryptedDocument re-reads the file each
        // round.
        waitFor("the encryption") { EncryptedDocument(list.child("secret").uri).isEncrypted }
        assertEquals("a hint", EncryptedDocument(list.child("secret").uri).passwordHint)
        // After saving, the form has closed and the list is no longer marked as loading.
        assertFalse(form.isShowing.value!!)
        assertFalse(ViewModels.getStatesVm(list).loading.value!!)
        // Opened again, the form asks for the current password too; back closes it.
        form.show(list.child("secret").uri)
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.oldPasswordLayout).visibility)
        // A down/up pair forms one full back key press.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { list.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        idle()
        assertFalse(form.isShowing.value!!)
        // The closed form is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view.visibility)
    }

    @Test
    fun theRecentFilesFollowARenameAMoveAndADelete() {
        listOf("alpha", "delta", "epsilon").forEach { map(maps, it, 1_000_000L) }
        File(maps, "Trips").mkdirs()
        val list = openFolder()
        // The DAO is taken from Koin's global container, so it is the same one the app uses.
        val recent = GlobalContext.get().get<RecentFileDao>()
        runBlocking { recent.insertAll(listOf("alpha", "delta", "epsilon").map { RecentFiles.fromUri(list.child(it).uri) }) }
        // Reads the first emission of the local-files flow and strips "primary:Maps/" from each
        // id, so primary:Maps/Trips/delta.fenbevo becomes Trips/delta.fenbevo.
        fun recorded() = runBlocking { recent.getAllLocalFilesFlow().first() }
            .map { DocumentsContract.getDocumentId(Uri.parse(it.id)).removePrefix("primary:Maps/") }.toSet()

        list.vm().perform(Rename().on(list.child("alpha")))
        idle()
        inputAndConfirm("omega")
        // The record of alpha must follow the rename while the other two records stay unchanged.
        waitFor("the renamed record") { recorded() == setOf("omega.fenbevo", "delta.fenbevo", "epsilon.fenbevo") }

        list.vm().perform(ShowMove().on(list.child("delta")))
        list.vm().perform(MoveGoto(list.child("Trips")))
        list.vm().perform(Move())
        waitFor("the moved record") { recorded() == setOf("omega.fenbevo", "Trips/delta.fenbevo", "epsilon.fenbevo") }

        list.vm().perform(Delete().on(list.child("epsilon")))
        // A deleted map's record is dropped; the rest stay.
        waitFor("the deleted record") { recorded() == setOf("omega.fenbevo", "Trips/delta.fenbevo") }
    }

    @Test
    fun aFolderGoesToTheTrashOnlyWhenItHoldsNothingButMaps() {
        // The trash is emptied first, so only this test's delete can appear in it.
        val trash = File(TrashDocument.trashUri.path!!).apply { deleteRecursively(); mkdirs() }
        // Receipts holds a map and a PDF, Scans holds only a PDF, and Trips holds only a map
        // nested one folder deep.
        val receipts = File(maps, "Receipts").apply { mkdirs() }
        map(receipts, "April", 1_000_000L)
        File(receipts, "scan.pdf").writeText("scan")
        File(maps, "Scans").mkdirs()
        File(maps, "Scans/receipt.pdf").writeText("receipt")
        val trips = File(maps, "Trips").apply { mkdirs() }
        map(File(trips, "Empty").apply { mkdirs() }, "gamma", 1_000_000L)
        val list = openFolder()

        for (kept in listOf("Receipts", "Scans")) {
            // Cleared before each delete, so the wait can only see this folder's refusal and not
            // the previous one's.
            ShadowToast.reset()
            list.vm().perform(Delete().on(list.child(kept)))
            waitFor("the refusal of $kept") { ShadowToast.getTextOfLatestToast() == context.getString(R.string.dir_not_empty) }
        }
        // The refused folder keeps both of its files.
        assertEquals(listOf("April.fenbevo", "scan.pdf"), receipts.list()!!.sorted())
        assertTrue(File(maps, "Scans/receipt.pdf").exists())

        list.vm().perform(Delete().on(list.child("Trips")))
        waitFor("the delete") { !trips.exists() }
        // The whole folder tree is moved into the trash, with the nested map at the same relative
        // path.
        assertTrue(File(trash, "Trips/Empty/gamma.fenbevo").exists())
    }

    @Test
    fun theTrashRestoresDeletesForeverAndEmpties() {
        val trash = File(TrashDocument.trashUri.path!!).apply { deleteRecursively(); mkdirs() }
        listOf("one", "two", "three", "four").forEach { map(maps, it, 1_000_000L) }
        val list = openFolder()
        // Four deletes are performed back to back, without waiting between them.
        listOf("one", "two", "three", "four").forEach { list.vm().perform(Delete().on(list.child(it))) }
        waitFor("the deletes") { maps().isEmpty() }

        list.vm().perform(GotoTrash())
        val bin = open(nextStarted(list))
        // Sorted, because only the set of names in the trash is checked here.
        assertEquals(listOf("four", "one", "three", "two"), loaded(bin).sorted())

        bin.vm().perform(Restore().on(bin.child("one")))
        waitFor("the restore") { File(maps, "one.fenbevo").exists() && !File(trash, "one.fenbevo").exists() }

        // DeleteForever asks for confirmation before it removes the file.
        bin.vm().perform(DeleteForever().on(bin.child("two")))
        idle()
        confirm()
        waitFor("the delete") { !File(trash, "two.fenbevo").exists() }
        // Deleting forever leaves the maps folder untouched: only the restored map is there.
        assertEquals(listOf("one.fenbevo"), maps())

        // Lets the pending sort run and the bin reload before the trash is emptied.
        debounce()
        loaded(bin)
        bin.vm().perform(EmptyTrash())
        idle()
        confirm()
        waitFor("the empty trash") { trash.list()!!.isEmpty() }
    }

    /** The empty trash says so, not the maps' hint of a + it hasn't. */
    @Test
    fun theEmptyTrashSaysItIsEmpty() {
        // An empty trash, so the bin has nothing to list.
        File(TrashDocument.trashUri.path!!).apply { deleteRecursively(); mkdirs() }
        val list = openFolder()
        list.vm().perform(GotoTrash())
        val bin = open(nextStarted(list))
        debounce()
        val hint = bin.findViewById<TextView>(R.id.second_text)
        assertTrue(hint.isShown)
        assertEquals(context.getString(R.string.emptyTrashHint), hint.text.toString())
        // first_text is hidden while the trash hint is shown.
        assertFalse(bin.findViewById<View>(R.id.first_text).isShown)
    }

    /** "Maps" in the drawer leaves the trash, also while it holds maps. */
    @Test
    fun mapsInTheDrawerLeavesTheTrashThatHoldsMaps() {
        File(TrashDocument.trashUri.path!!).apply { deleteRecursively(); mkdirs() }
        // One map placed directly in the trash folder.
        map(File(TrashDocument.trashUri.path!!), "old", 1_000_000L)
        val list = openFolder()
        list.vm().perform(GotoTrash())
        val bin = open(nextStarted(list))
        assertEquals(listOf("old"), loaded(bin))
        bin.vm().perform(GotoDocument())
        idle()
        // The drawer's Maps entry finishes the trash screen rather than opening a new list.
        assertTrue(bin.isFinishing)
    }

    /** The list's icons are pictures of their own (real graphics): the toolbar's drawer and search,
     *  the selection's quit and select-all, its Move, Duplicate and Delete, and the fab's entries. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theIconsOfTheListCanBeToldApart() {
        map(maps, "alpha", 1_000_000L)
        val list = openFolder()
        // Selecting a map brings up the selection bar, whose action icons join the check.
        list.vm().perform(StartSelecting(list.child("alpha")))
        debounce()
        val toolbar = list.findViewById<Toolbar>(R.id.toolbar)
        val actions = list.findViewById<RecyclerView>(R.id.card_items)
        val icons = listOf(toolbar.navigationIcon!!, toolbar.menu.findItem(R.id.search).icon!!) +
            (listOf(R.id.first_icon, R.id.second_icon).map { list.findViewById<ImageView>(it) } + (0 until actions.childCount).map { actions.getChildAt(it) as ImageView }).map { it.drawable }
        // Builds an ARGB bitmap of the given size and lets draw paint onto it.
        val picture = { w: Int, h: Int, draw: (Canvas) -> Unit -> Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) } }
        // A fab draws its icon on its own background.
        val pictures = icons.map { icon -> picture(48, 48) { icon.setBounds(0, 0, 48, 48); icon.draw(it) } } +
            listOf(R.id.fab_first, R.id.fab_second, R.id.fab_third, R.id.fab_add, R.id.fab_open).map { list.findViewById<View>(it) }.map { picture(it.width, it.height, it::draw) }
        // 2 toolbar icons, 2 selection icons, 3 selection actions and 5 fabs make 12.
        assertEquals(12, pictures.size)
        // Every pair is compared, 66 pairs for 12 pictures, and the failure names the two indices.
        for (i in pictures.indices) for (j in i + 1 until pictures.size) assertFalse("$i and $j look alike", pictures[i].sameAs(pictures[j]))
    }

    /** Robolectric draws no frames by itself; the drawer slides a step on each frame drawn. */
    private fun frames(activity: Activity, ms: Int) = repeat(ms / 16) {
        // Each round draws the decor view onto a 1x1 bitmap, then advances the clock by 16 ms. For
        // 3000 ms that is 187 rounds.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    @Test
    fun theDrawerAndTheFabOpenTheScreensTheirItemsName() {
        val list = openFolder()
        // The drawer opens on its button and stays open until back closes it.
        val layout = list.findViewById<DrawerLayout>(R.id.drawer)
        // Counts open and close callbacks; a count of 2 means exactly one open and one close.
        var moves = 0
        layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) { moves++ }
            override fun onDrawerClosed(drawerView: View) { moves++ }
        })
        list.vm().perform(OpenDrawer())
        // The drawer slides only as frames are drawn, so 3 seconds of frames are drawn to let it
        // finish opening.
        frames(list, 3000)
        assertTrue(layout.isDrawerOpen(GravityCompat.START))
        // The deprecated back call is used to close the drawer.
        @Suppress("DEPRECATION") list.onBackPressed()
        frames(list, 1000)
        assertFalse(layout.isDrawerOpen(GravityCompat.START))
        assertEquals(2, moves)

        val drawer = list.findViewById<NavigationView>(R.id.navigation_view).menu
        val screens = mapOf(
            R.id.transfer to "FileTransferActivity", R.id.quick_entry to "QuickEntryActivity",
            R.id.template to "TemplatesActivity", R.id.upgrade to "PurchaseActivity",
            R.id.settings to "SettingsActivity", R.id.help to "HelpActivity",
            R.id.about to "AboutActivity", R.id.thanks to "ThanksActivity",
            R.id.trash to "DocumentManagerActivity",
        )
        for ((item, screen) in screens) {
            drawer.performIdentifierAction(item, 0)
            // Only the simple class name is compared, so the package the screen lives in does not
            // matter.
            assertEquals(screen, nextStarted(list).component!!.className.substringAfterLast('.'))
        }

        val fab = mapOf(R.id.fab_second to "QuickEntryActivity", R.id.fab_third to "TemplatesActivity")
        for ((button, screen) in fab) {
            list.findViewById<View>(button).performClick()
            assertEquals(screen, nextStarted(list).component!!.className.substringAfterLast('.'))
        }
        // The add fab opens the same name dialog as CreateFolder.
        list.findViewById<View>(R.id.fab_add).performClick()
        idle()
        inputAndConfirm("From the fab")
        assertTrue(File(maps, "From the fab").isDirectory)
    }

    private fun succeeded(work: LiveData<List<WorkInfo>>, what: String) {
        // An observer keeps the LiveData active, so its value follows the work's state.
        work.observeForever { }
        try {
            waitFor(what) { work.value?.firstOrNull()?.state == WorkInfo.State.SUCCEEDED }
        } catch (e: AssertionError) {
            // The timeout is rethrown with the current work infos in its message.
            throw AssertionError("$what: ${work.value}", e)
        }
    }

    @Test
    fun theDocumentWorkersUnpackCheckSaveAndRenameAMapOfTheFolder() {
        map(maps, "work", 1_000_000L)
        val list = openFolder()
        val content = Content(list.child("work").uri)
        // Decompression must succeed before the source data is handled.
        succeeded(content.decompressWorkInfo, "Decompress")
        succeeded(content.sourceDataWorkInfo, "HandleSourceData")

        // The sheets are written back unchanged before compressing.
        content.addSheets(content.store.sourceData.sheets!!)
        content.compress()
        succeeded(content.getCompressWork(), "Compress")
        val saved = File(maps, "work.fenbevo")
        // The save rewrote the file, so its modification time is later than the 1_000_000 ms set
        // by map().
        assertTrue(saved.lastModified() > 1_000_000L)
        assertTrue(ZipFile(saved).use { it.getEntry("content.json") != null })

        val title = content.sheets.value!!.firstRootTitle
        content.renameToCenterTopic()
        // The map's only file must now be named after the first root topic's title.
        waitFor("RenameToCenterTopic") { maps() == listOf("$title.fenbevo") }
    }

    @Test
    fun aMapHandedBackByAnotherAppIsImportedIntoTheFolder() {
        val download = File(storage, "Download").apply { mkdirs() }
        // Stored outside Maps as .shared.fenbevo, a name starting with ".".
        val shared = map(download, ".shared", 1_000_000L)
        val list = openFolder()
        // The answer of a request with code 0 (import); only names starting with "." are taken.
        list.vm().perform(ResumeWithResult(DocumentsContract.buildDocumentUri(LocalStorageProvider.AUTHORITY, "primary:Download/.shared.fenbevo"), 0))
        // The copy in Maps is complete once its length matches the source.
        waitFor("the import") { File(maps, ".shared.fenbevo").length() == shared.length() }
        assertTrue(ZipFile(File(maps, ".shared.fenbevo")).use { it.getEntry("content.json") != null })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun inPortraitTheCardsShowTheirThumbnailsAndTheSelectionBarFitsTheScreen() {
        listOf("alpha", "beta", "gamma").forEach { map(maps, it, 1_000_000L) }
        val list = openFolder()
        debounce()
        val cards = list.findViewById<RecyclerView>(R.id.recycler)
        val card = { i: Int -> cards.getChildAt(i) }
        val thumbnails = (0 until cards.childCount).map { card(it).findViewById<ImageView>(R.id.icon) }
        // One thumbnail per card for the three maps.
        assertEquals(3, thumbnails.size)
        // The thumbnail area is 21:13.
        thumbnails.forEach { assertTrue("${it.width}x${it.height}", it.height > it.width / 2) }

        // A long click starts selecting with the first card; a click on the second card adds it.
        thumbnails[0].performLongClick()
        debounce()
        card(1).findViewById<View>(R.id.container).performClick()
        // A second of clock time lets the badge changes settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val badge = { i: Int -> (card(i).findViewById<ImageView>(R.id.badge).drawable as GradientDrawable).color }
        assertEquals(badge(0), badge(1))
        // The third card is unselected, so its badge colour must differ from the selected ones.
        assertTrue("checked and unchecked boxes look alike", badge(0) != badge(2))

        val bar = list.findViewById<View>(R.id.select_bottom)
        val label = bar.findViewById<TextView>(R.id.card_title)
        assertEquals("2 selected", label.text.toString())
        val actions = bar.findViewById<RecyclerView>(R.id.card_items)
        // Three actions in the bar, matching the selection actions of the icon test.
        assertEquals(3, actions.childCount)
        val screen = list.window.decorView.width
        for (view in listOf(label) + (0 until actions.childCount).map(actions::getChildAt)) {
            val at = IntArray(2).also(view::getLocationOnScreen)
            // The label and each action must have a width and fit between 0 and the screen's
            // width.
            assertTrue("${at[0]}+${view.width} on $screen", view.width > 0 && at[0] >= 0 && at[0] + view.width <= screen)
        }
    }
}
