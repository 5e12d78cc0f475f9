/*
 * Walks the cloud drive screen through browsing, folder creation, renaming and moving, trash,
 * upload, teams, spaces and sign-out, then checks the server's database with SQL through rows().
 * The companion starts one server for the class, without a files limit, and the server getter
 * hands it to DriveScreen. Each test signs in with its own email, and most SQL checks filter on
 * uid. A typical test seeds items with folder and file before open(), where folder returns the new
 * folder's id. It then drives the UI with click, type and menu and waits on visible text. call
 * lets a test act as a second HTTP client.
 */
package net.fenbevo.donut.firefly

import android.content.Intent
import app.purchase.UserRepository
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.firefly.ui.FireflyActivity
import net.fenbevo.donut.user.network.SignUpBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The cloud drive's jobs, each through FireflyActivity (started by a plain Intent) on the real App,
 * signed in through the app's own account code, against the REST stand-in of stubs/server (started
 * here; skipped where python3 is missing). The screen is Compose: it is read and driven through
 * its semantics tree.
 */
@RunWith(RobolectricTestRunner::class)
class DriveJobsTest : DriveScreen() {
    companion object {
        private var stand: StandInServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            stand = StandInServer.start("firefly-jobs")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            stand?.stop()
        }
    }

    /**
     * DriveScreen reads the shared server through this getter.
     */
    override val server get() = stand

    // --- the jobs
    @Test
    fun theDriveListsItsFilesAndFoldersAndOpensAFolder() {
        signIn("ann@example.com")
        val plans = folder("Plans")
        file("Goals.fenbevo", plans)
        file("Todo.fenbevo")
        open()
        waitUntil { has("Plans/") && has("Todo.fenbevo") }
        click("Plans/")
        waitUntil { has("Goals.fenbevo") && has("Up") }
        assertTrue(!has("Todo.fenbevo"))
        click("Up")
        waitUntil { has("Todo.fenbevo") }
    }

    @Test
    fun aFolderIsCreated() {
        signIn("ben@example.com")
        open()
        click("New folder")
        type("Ideas")
        click("OK")
        waitUntil { has("Ideas/") }
        // A folder created at the top has parent_id equal to the user's uid, so the root's id is
        // the uid.
        assertEquals(listOf(uid), rows("SELECT parent_id FROM ff_item WHERE type = 'folder' AND name = 'Ideas'"))
    }

    @Test
    fun aFileIsRenamedAndMoved() {
        signIn("cat@example.com")
        val archive = folder("Archive")
        file("Draft.fenbevo")
        open()
        waitUntil { has("Draft.fenbevo") }
        menu("Draft.fenbevo", "Rename")
        type("Final.fenbevo")
        click("OK")
        waitUntil { has("Final.fenbevo") }
        menu("Final.fenbevo", "Move")
        // The picker counts as open once "Archive/" appears twice: once in the list behind it and
        // once inside the picker.
        waitUntil("the folder picker") { nodes().count { text(it) == "Archive/" } == 2 }
        click("Archive/")
        click("Move here")
        waitUntil { !has("Final.fenbevo") }
        // parent_id must equal the id that folder("Archive") returned.
        assertEquals(listOf(archive), rows("SELECT parent_id FROM ff_item WHERE name = 'Final.fenbevo'"))
    }

    @Test
    fun aTapOnTheDimBehindTheMoveDialogClosesItAndReachesNoRowBehind() {
        signIn("max@example.com")
        folder("Archive")
        file("Draft.fenbevo")
        open()
        waitUntil { has("Draft.fenbevo") }
        menu("Draft.fenbevo", "Move")
        waitUntil("the folder picker") { nodes().count { text(it) == "Archive/" } == 2 }
        // The list's row, at its start: outside the dialog's card, which keeps a margin to the screen's edges.
        tap(nodes().first { text(it) == "Archive/" })
        // Waits for the dialog's "Move here" button to disappear.
        waitUntil("the picker closed") { !has("Move here") }
        // The list is still at the root: no "Up" and Draft still shown, so the tap did not open
        // the Archive row behind the dialog.
        assertTrue(has("Draft.fenbevo") && !has("Up"))
    }

    @Test
    fun filesGoToTheTrashAndAreRestoredOrDeletedForever() {
        signIn("dan@example.com")
        file("Keep.fenbevo")
        file("Drop.fenbevo")
        open()
        waitUntil { has("Drop.fenbevo") }
        menu("Keep.fenbevo", "Move to trash")
        waitUntil { !has("Keep.fenbevo") }
        menu("Drop.fenbevo", "Move to trash")
        waitUntil { !has("Drop.fenbevo") }
        click("Trash")
        // The trash view shows its items under a "Cloud drive/" entry, which must be opened to
        // list them.
        waitUntil { has("Cloud drive/") }
        click("Cloud drive/")
        waitUntil { has("Keep.fenbevo") && has("Drop.fenbevo") }
        menu("Keep.fenbevo", "Restore")
        waitUntil { !has("Keep.fenbevo") }
        menu("Drop.fenbevo", "Delete forever")
        waitUntil { has("Delete this file for good?") }
        click("OK")
        waitUntil { !has("Drop.fenbevo") }
        // Keep was restored and Drop deleted for good, so a single row remains, "Keep.fenbevo:0",
        // where 0 means not trashed.
        assertEquals(listOf("Keep.fenbevo:0"), rows("SELECT name || ':' || trashed FROM ff_item WHERE owner = '$uid'"))
    }

    @Test
    fun aLocalMapIsUploaded() {
        signIn("eve@example.com")
        open()
        upload("Trip.fenbevo", "the trip's map")
        waitUntil("the upload") { has("Trip.fenbevo") }
        // content is cast to text so the uploaded bytes compare with the string given to upload.
        assertEquals(listOf("the trip's map"), rows("SELECT CAST(content AS TEXT) FROM ff_item WHERE name = 'Trip.fenbevo'"))
    }

    @Test
    fun aTeamIsCreatedRenamedAndDeleted() {
        signIn("fay@example.com")
        open()
        click("New team")
        type("Acme")
        click("OK")
        waitUntil { has("Acme") }
        click("Team actions")
        click("Rename")
        type("Acme Labs")
        click("OK")
        waitUntil { has("Acme Labs") }
        // id != uid leaves out the team whose id is the user's uid, so only teams created here are
        // counted.
        assertEquals(listOf("Acme Labs"), rows("SELECT name FROM ff_team WHERE creator = '$uid' AND id != '$uid'"))
        click("Team actions")
        click("Delete team")
        click("OK")
        waitUntil { !has("Acme Labs") }
        assertEquals(emptyList<String>(), rows("SELECT name FROM ff_team WHERE creator = '$uid' AND id != '$uid'"))
    }

    @Test
    fun aSpaceIsCreatedRenamedShowsItsMembersAndIsDeleted() {
        signIn("gus@example.com")
        open()
        click("Team actions")
        click("New space")
        type("Ideas")
        click("OK")
        waitUntil { has("Ideas") }
        click("Space actions")
        click("Rename")
        type("Lab")
        click("OK")
        waitUntil { has("Lab") }
        click("Space actions")
        click("Members")
        // Members leaves the screen for a started activity; the test waits for it and then reads
        // its intent.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The members page is fetched straight from its URL and must list the signed-in user.
        val members = URL(page.dataString).readText()
        assertTrue(members, members.contains("gus@example.com"))
        // The page's Add form posts back to the page.
        runBlocking { GlobalContext.get().get<UserRepository>().signUp(SignUpBody("hub@example.com", "secret1")) }
        // The path is the page's URL with the server's base removed, so call can put the base
        // back; the form adds hub as a member.
        val added = call("POST", page.dataString!!.removePrefix(server!!.url), "email=hub%40example.com")
        assertTrue(added, added.contains("hub@example.com"))
        click("Space actions")
        click("Delete space")
        click("OK")
        waitUntil { !has("Lab") }
        assertEquals(emptyList<String>(), rows("SELECT name FROM ff_space WHERE team_id = '$uid' AND id != '$uid'"))
    }

    /** A request to the stand-in as another client (another user's device or browser) makes it. */
    private fun call(method: String, path: String, form: String, token: String? = null): String {
        // The URL is the base plus path, so every path passed in starts with "/".
        val conn = URL(server!!.url + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        // doOutput is set for every call, so each request sends a body, even when method is not
        // POST.
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // A bearer token is sent only when one is given; the members form post goes without one.
        token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
        // The form is already percent-encoded ASCII, so the default charset does not change its
        // bytes.
        conn.outputStream.use { it.write(form.toByteArray()) }
        // HttpURLConnection throws on an error status when inputStream is read, so a refused
        // request fails the test here.
        return conn.inputStream.bufferedReader().readText()
    }

    @Test
    fun aTeammateLeavesATeam() {
        signIn("hal@example.com")
        // Another user's team, which that user's members page adds this user to.
        runBlocking { GlobalContext.get().get<UserRepository>().signUp(SignUpBody("ivy@example.com", "secret1")) }
        // The password travels as md5Base64 of the plain text, URL-encoded because Base64 output
        // can contain '+', '/' and '='.
        val login = call("POST", "/_res/token/user", "user=ivy%40example.com&pwd=" + java.net.URLEncoder.encode(md5Base64("secret1"), "UTF-8"))
        // Chain: the login's app token is exchanged for an fwtToken, and that token creates ivy's
        // team Club, whose id is taken from metadata.teamId.
        val appToken = org.json.JSONObject(login).getString("token")
        val token = org.json.JSONObject(call("POST", "/_firefly/session/exchange", "token=$appToken")).getString("fwtToken")
        val club = org.json.JSONObject(call("POST", "/_firefly/teams", "name=Club", token)).getJSONObject("metadata").getString("teamId")
        // Adds hal to Club through the team's members endpoint, without a bearer token.
        call("POST", "/firefly/teams/$club/members", "email=hal%40example.com")
        open()
        waitUntil { has("Club") }
        click("Club")
        click("Team actions")
        click("Leave team")
        waitUntil { has("Leave this team?") }
        click("OK")
        waitUntil { !has("Club") }
        // Leaving removes hal's teammate row for Club on the server.
        assertEquals(emptyList<String>(), rows("SELECT uid FROM ff_teammate WHERE team_id = '$club' AND uid = '$uid'"))
    }

    @Test
    fun aUserSignedInAfterAnotherSignedOutSeesOnlyTheirOwnDrive() {
        signIn("noa@example.com")
        folder("Noa only")
        // The sign-out of the settings screen and the document list's drawer.
        runBlocking { GlobalContext.get().get<UserRepository>().signOut() }
        // Otto signs in on the same app after noa's session has been ended.
        signIn("otto@example.com")
        file("Otto.fenbevo")
        open()
        waitUntil { has("Otto.fenbevo") }
        // Noa's folder must not show in Otto's drive.
        assertTrue(!has("Noa only/"))
    }

    @Test
    fun recentFilesAreListedAndShowTheirLocation() {
        signIn("joy@example.com")
        val work = folder("Work")
        file("Report.fenbevo", work)
        open()
        click("Recent")
        waitUntil { has("Report.fenbevo") }
        menu("Report.fenbevo", "Show location")
        // Show location opens Work with Report marked by "✓"; "Work/" is absent because the folder
        // is open, not listed.
        waitUntil { has("Up") && has("Work") && has("✓ Report.fenbevo") && !has("Work/") }
    }
}
