/*
 * Robolectric tests of the document layer below the list screen. setUp starts the app and tearDown
 * stops Koin. Maps are files under filesDir/maps made by newMapUri and worked on through
 * EncryptedDocument and ZipHelper. Trash tests rebuild the folder at TrashDocument.trashUri before
 * use. MainViewModel's action queue and DocumentsViewModel's selection are driven directly. The
 * last test launches the list with an empty path to follow the directory guide to the system
 * picker.
 */
package net.fenbevo.donut.documents

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import net.fenbevo.donut.R
import android.net.Uri
import android.util.Base64
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import android.os.Looper
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import app.archive.EncryptedDocument
import app.archive.TrashDocument
import app.archive.ZipHelper
import app.documents.DocumentsViewModel
import app.documents.MainViewModel
import app.exceptions.WrongPasswordException
import app.model.Password
import app.model.SortBy
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import net.fenbevo.donut.documentmanager.action.AbstractAction
import net.fenbevo.donut.documentmanager.action.Action
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import net.fenbevo.donut.startUp
import java.io.File
import org.json.JSONObject

/**
 * The document files of the list: a new map from the default template, its zip, its password, the
 * trash, and the queue of the list's actions.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    /**
     * A getter, so each read returns the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = startUp()

    /**
     * App starts Koin for each test's application, so each test stops it.
     */
    @After
    fun tearDown() = stopKoin()

    private fun newMapUri(name: String): Uri {
        val file = File(context.filesDir, "maps/$name.fenbevo")
        file.parentFile!!.mkdirs()
        // Deleted and recreated, so every test starts from an empty file even if one with that
        // name already exists.
        file.delete()
        file.createNewFile()
        return file.toUri()
    }

    @Test
    fun aNewMapGetsTheDefaultTemplateAndOpensAgain() {
        val uri = newMapUri("template")
        // record() fills the empty file, and all four entries must then be present and non-empty.
        EncryptedDocument(uri).record()
        val entries = listOf("content.json", "metadata.json", "manifest.json", "content.xml")
        for (entry in entries) assertTrue(entry, ZipHelper.readEntry(uri, entry).isNotEmpty())

        val reopened = EncryptedDocument(uri)
        // The working folder is prepared before sourceData is read.
        reopened.prepareWorkingFolder()
        assertTrue(reopened.sourceData.isValidJson())
        assertFalse(reopened.isEncrypted)
    }

    @Test
    fun aPasswordEncryptsTheMapAndOnlyThatPasswordOpensIt() {
        val uri = newMapUri("cipher")
        EncryptedDocument(uri).initFromTemplate()
        // Each step uses a fresh instance, so each one reads the file as the previous step left
        // it.
        EncryptedDocument(uri).packageEncrypted(Password("secret", "a hint"))

        val encrypted = EncryptedDocument(uri)
        assertTrue(encrypted.isEncrypted)
        assertEquals("a hint", encrypted.passwordHint)
        try {
            // Only WrongPasswordException is caught; any other exception still fails the test.
            EncryptedDocument(uri).decryptDocument("wrong")
            fail("A wrong password must not open the map.")
        } catch (e: WrongPasswordException) {
        }
        // A fresh instance, so the failed attempt leaves no state behind.
        val opened = EncryptedDocument(uri)
        opened.decryptDocument("secret")
        assertTrue(opened.sourceData.isValidJson())
    }

    @Test
    fun aNewPasswordIsStretchedWithACurrentIterationCountAndSalt() {
        val uri = newMapUri("stretched")
        EncryptedDocument(uri).initFromTemplate()
        EncryptedDocument(uri).packageEncrypted(Password("secret", ""))

        val manifest = JSONObject(ZipHelper.readEntry(uri, "manifest.json").toString(Charsets.UTF_8))
        val data = manifest.getJSONObject("file-entries").getJSONObject("content.json").getJSONObject("encryption-data")
        // Reads content.json's encryption data from the manifest: at least 210_000 iterations, and
        // a salt that decodes to 16 bytes.
        assertTrue(data.getInt("iteration-count") >= 210_000)
        assertEquals(16, Base64.decode(data.getString("salt"), Base64.DEFAULT).size)
    }

    @Test
    fun aFailedEncryptionKeepsTheBackup() {
        val uri = newMapUri("backup")
        val document = EncryptedDocument(uri).apply { initFromTemplate() }
        // The working copy's own content.json is written back as the content.
        document.writeContent(document.getResourceFileByPath("content.json").readBytes())
        // The working copy has lost its metadata, so encrypting fails partway.
        document.getResourceFileByPath("metadata.json").delete()
        try {
            document.packageEncrypted(Password("secret", ""))
            fail("Encrypting without the metadata must fail.")
        } catch (e: Exception) {
        }
        // The failed encryption must leave a backup that a fresh instance can find.
        assertTrue(EncryptedDocument(uri).hasBackup())
    }

    @Test
    fun theTrashListsMapsAndFoldersOnly() {
        val root = File(TrashDocument.trashUri.path!!).apply { deleteRecursively(); mkdirs() }
        File(root, "b.fenbevo").writeText("x")
        File(root, "a.fenbevo").writeText("x")
        File(root, "notes.txt").writeText("x")
        File(root, "folder").mkdirs()

        val names = TrashDocument(TrashDocument.trashUri).getChildrenSorted(SortBy.byName()).map { it.name }
        // notes.txt is dropped, the folder comes first, and the maps are listed by name without
        // their extension.
        assertEquals(listOf("folder", "a", "b"), names)
    }

    @Test
    fun actionsPerformedWhileAnotherRunsAreDeliveredInOrder() {
        val vm = MainViewModel()
        val seen = mutableListOf<String>()
        val second = Named("second")
        val first = Named("first")
        // The observer performs the second action while the first is still being delivered.
        vm.actions.observeForever(Observer { action ->
            seen += (action as Named).label
            // An identity check, so only the first action triggers the nested perform.
            if (action === first) vm.perform(second)
        })
        vm.perform(first)
        shadowOf(Looper.getMainLooper()).idle()
        // Both actions arrive, in order, and neither replaces the other.
        assertEquals(listOf("first", "second"), seen)
    }

    /**
     * exec does nothing; only the label is used.
     */
    private class Named(val label: String) : AbstractAction(), Action {
        override fun exec() {
        }
    }

    @Test
    fun theListSelectsItsDocumentsAndQuitsSelecting() {
        val root = File(TrashDocument.trashUri.path!!).apply { deleteRecursively(); mkdirs() }
        File(root, "one.fenbevo").writeText("x")
        File(root, "two.fenbevo").writeText("x")
        val vm = DocumentsViewModel()
        vm.setDocument(TrashDocument(TrashDocument.trashUri))
        assertTrue(vm.isTrash())
        // Sorting starts the listing of the trash's children.
        vm.sortChildren(SortBy.byName())
        // The children are listed on the disk thread and published on the main one.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.isLoaded) break
            Thread.sleep(20)
        }
        val children = vm.children().value!!
        assertEquals(listOf("one", "two"), children.map { it.name })

        // Selecting one child enters selection mode with a count of 1 out of 2.
        vm.select(children[0])
        assertEquals(true, vm.selecting.value)
        assertEquals(1, vm.selectedCount.value)
        assertEquals(false, vm.allSelected.value)
        // Toggling from a partial selection selects both children.
        vm.toggleAllSelected()
        assertEquals(2, vm.selectedCount.value)
        assertEquals(children, vm.selectedDocuments())
        // Quitting leaves selection mode and resets the count to 0.
        vm.quitSelecting()
        assertEquals(false, vm.selecting.value)
        assertEquals(0, vm.selectedCount.value)
    }

    @Test
    fun withoutAFolderTheListAsksForOneAndOpensTheSystemPicker() {
        val intent = Intent(context, DocumentManagerActivity::class.java)
            .putExtra("PATH", "")
            .putExtra("PROVIDER_TYPE", "LOCAL")
        val activity = Robolectric.buildActivity(DocumentManagerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // ShowDirectoryGuide: a dialog whose button runs ChooseDirectory.
        val guide = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(guide.isShowing)
        assertTrue(texts(guide).contains(context.getString(R.string.default_setup_message)))
        // The button is found by its text among all views of the dialog.
        val button = views(guide).filterIsInstance<Button>().first { it.text == context.getString(R.string.authorize_button_title) }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        // The picker is started with request code 1.
        assertEquals(1, picker.requestCode)
        assertFalse(guide.isShowing)

        // The Downloads tree is refused: the guide comes back and tells why.
        val downloads = Uri.parse("content://com.android.providers.downloads.documents/tree/downloads")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(downloads))
        shadowOf(Looper.getMainLooper()).idle()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(again.isShowing)
        // The reshown guide names Downloads in one of its texts.
        assertTrue(texts(again).any { "Downloads" in it })
    }

    /**
     * Walks the dialog's view tree breadth-first, one level per generation, and stops at the first
     * level with no children.
     */
    private fun views(dialog: AlertDialog) = generateSequence(listOf(dialog.window!!.decorView)) { views ->
        views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
            .ifEmpty { null }
    }.flatten()

    private fun texts(dialog: AlertDialog) = views(dialog).filterIsInstance<TextView>().map { it.text.toString() }.toList()
}
