/*
 * Runs the drive screen against a local server that holds at most one file per team, and checks
 * three refusals. The companion starts one server for the whole class and stops it afterwards, and
 * the inherited server property hands it to DriveScreen. Each test drives the screen or the app's
 * repositories into the refusal. It then checks what survived, either in the server's tables
 * through rows() or in the local recent-files table.
 */
package net.fenbevo.donut.firefly

import android.net.Uri
import dao.RecentFileDao
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mapping.RecentFiles
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.PreferenceStore
import net.fenbevo.donut.firefly_api.repo.LocalRecentRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * What the drive does when the server refuses it: a team at its files limit (the stand-in here
 * holds one file a team), a drive session the server no longer knows, and a recent-files listing
 * without a session.
 */
@RunWith(RobolectricTestRunner::class)
class DriveErrorsTest : DriveScreen() {
    companion object {
        private var stand: StandInServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The options "--files-limit", "1" make a second file in the same team exceed the
            // limit, which the dialog's text quotes.
            stand = StandInServer.start("firefly-errors", null, "--files-limit", "1")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // stand is nullable, so stop is only called when a server was stored.
            stand?.stop()
        }
    }

    /**
     * DriveScreen reads the server through this getter, so every test uses the class's shared
     * instance.
     */
    override val server get() = stand

    @Test
    fun anUploadPastTheTeamsFilesLimitShowsTheLimit() {
        signIn("kim@example.com")
        file("First.fenbevo")
        open()
        upload("Second.fenbevo", "one map too many")
        waitUntil("the limit's dialog") { has("This team holds its limit of 1 files.") }
        click("OK")
        waitUntil { !has("This team holds its limit of 1 files.") }
        // After the refused upload, only the file seeded before it belongs to this user on the
        // server.
        assertEquals(listOf("First.fenbevo"), rows("SELECT name FROM ff_item WHERE owner = '$uid'"))
    }

    @Test
    fun aSessionTheServerNoLongerKnowsIsExchangedAnew() {
        // A token the server has no session for is written before sign-in; join waits until the
        // write completes.
        runBlocking { PreferenceStore.edit { it[PreferenceKeys.fwtTokenKey] = "forgotten" }.join() }
        signIn("lee@example.com")
        open()
        // The token read back after opening the drive must be a new one that the server has
        // recorded for this user.
        val kept = runBlocking { PreferenceStore.data().first()[PreferenceKeys.fwtTokenKey] }
        assertNotEquals("forgotten", kept)
        assertEquals(listOf(uid), rows("SELECT uid FROM ff_session WHERE token = '$kept'"))
    }

    @Test
    fun aRefusedRecentFilesFetchKeepsTheLocalDocumentsRecords() {
        val recent = GlobalContext.get().get<RecentFileDao>()
        val trip = RecentFiles.fromUri(Uri.fromFile(File(context.cacheDir, "Trip.fenbevo")))
        // One local recent-file record exists before the refused fetch.
        runBlocking { recent.insert(trip) }
        // No drive session yet: the server refuses the listing.
        runCatching { runBlocking { GlobalContext.get().get<LocalRecentRepository>().fetchFilesAndParents("team") } }
        // The local record survives the failed listing unchanged: still exactly the trip's id.
        assertEquals(listOf(trip.id), runBlocking { recent.getAllRecentFilesFlow().first() }.map { it.id })
    }
}
