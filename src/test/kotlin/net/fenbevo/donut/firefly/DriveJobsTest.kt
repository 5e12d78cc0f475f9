package net.fenbevo.donut.firefly

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.Settings
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.purchase.UserRepository
import app.service.AppEnvironment
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.PreferenceStore
import net.fenbevo.donut.documents.LocalStorageProvider
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly.ui.FireflyActivity
import net.fenbevo.donut.firefly_api.repo.DriveRepository
import net.fenbevo.donut.startUp
import net.fenbevo.donut.user.network.SignUpBody
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64
import kotlin.coroutines.ContinuationInterceptor

/**
 * The cloud drive's jobs, each through FireflyActivity (started by a plain Intent) on the real App,
 * signed in through the app's own account code, against the REST stand-in of stubs/server (started
 * here; skipped where python3 is missing). The screen is Compose: it is read and driven through
 * its semantics tree.
 */
@RunWith(RobolectricTestRunner::class)
class DriveJobsTest {
    companion object {
        private var server: StandInServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("firefly-jobs")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var uid: String
    private lateinit var screen: ActivityController<FireflyActivity>
    private val activity get() = screen.get()

    @Before
    fun setUp() {
        assumeTrue("python3 and stubs/server are needed", server != null)
        server!!.use()
        startUp()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        AppEnvironment.currentUser = null
        // The drive's session of an earlier test (another user) is not this one's.
        runBlocking { PreferenceStore.edit { it.remove(PreferenceKeys.fwtTokenKey) }.join() }
        freshUiDispatcher()
    }

    @After
    fun tearDown() {
        if (::screen.isInitialized) screen.pause().stop().destroy()
        idle()
    }

    /**
     * Compose runs its effects on one UI dispatcher a JVM, bound to the Choreographer of the first
     * test; Robolectric gives each test another and drops what a test left queued. Points it at
     * this test's Choreographer, with nothing taken as scheduled.
     */
    private fun freshUiDispatcher() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun set(owner: Any, field: String, value: Any) =
            owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(owner, value)
        set(main, "choreographer", Choreographer.getInstance())
        set(main.frameClock, "choreographer", Choreographer.getInstance())
        set(main, "scheduledTrampolineDispatch", false)
        set(main, "scheduledFrameDispatch", false)
    }

    /** A user signed up and signed in on this device (as the sign-in screen leaves them). */
    private fun signIn(email: String) = runBlocking {
        val users = GlobalContext.get().get<UserRepository>()
        users.signUp(SignUpBody(email, "secret1"))
        users.signIn(email, md5Base64("secret1"))
        users.activate()
        GlobalContext.get().get<SessionRepository>().initToken()
        uid = GlobalContext.get().get<SessionRepository>().fenbevoId
    }

    private fun md5Base64(password: String) =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(password.toByteArray())) + "\n"

    private val drive get() = GlobalContext.get().get<DriveRepository>()

    private fun folder(name: String, parent: String = uid) = runBlocking { drive.createFolder(name, parent).folderId }

    private fun file(name: String, parent: String = uid) =
        runBlocking { drive.uploadFile(uid, parent, "map of $name".byteInputStream(), name) }

    private fun open() {
        screen = Robolectric.buildActivity(FireflyActivity::class.java, Intent(context, FireflyActivity::class.java)).setup()
        waitUntil { has("My Works") }
    }

    // --- the screen's semantics tree
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun waitUntil(what: String = "condition", done: () -> Boolean) {
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        assertTrue("$what not reached; screen: ${nodes().mapNotNull { text(it) }}", done())
    }

    private fun roots(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return roots(activity.window.decorView).flatMap { all(it) }
    }

    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun has(text: String) = nodes().any { text(it) == text }

    /** Clicks what shows this text or has this description (the last one shown, an overlay's). */
    private fun click(label: String) {
        var node: SemanticsNode? = nodes().last {
            text(it) == label || it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
        }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the dialog's field. */
    private fun type(text: String) {
        nodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    private fun menu(file: String, entry: String) {
        click("Actions of $file")
        waitUntil("menu of $file") { has(entry) }
        click(entry)
    }

    private fun rows(sql: String) = server!!.query(sql)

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
        waitUntil("the folder picker") { nodes().count { text(it) == "Archive/" } == 2 }
        click("Archive/")
        click("Move here")
        waitUntil { !has("Final.fenbevo") }
        assertEquals(listOf(archive), rows("SELECT parent_id FROM ff_item WHERE name = 'Final.fenbevo'"))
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
        waitUntil { has("Cloud drive/") }
        click("Cloud drive/")
        waitUntil { has("Keep.fenbevo") && has("Drop.fenbevo") }
        menu("Keep.fenbevo", "Restore")
        waitUntil { !has("Keep.fenbevo") }
        menu("Drop.fenbevo", "Delete forever")
        waitUntil { has("Delete this file for good?") }
        click("OK")
        waitUntil { !has("Drop.fenbevo") }
        assertEquals(listOf("Keep.fenbevo:0"), rows("SELECT name || ':' || trashed FROM ff_item WHERE owner = '$uid'"))
    }

    @Test
    fun aLocalMapIsUploaded() {
        signIn("eve@example.com")
        val storage = File(context.cacheDir, "storage").apply { mkdirs() }
        File(storage, "Trip.fenbevo").writeText("the trip's map")
        LocalStorageProvider.serve(storage)
        open()
        click("Upload")
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val picked = DocumentsContract.buildDocumentUri(LocalStorageProvider.AUTHORITY, "primary:Trip.fenbevo")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitUntil("the upload") { has("Trip.fenbevo") }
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
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        val members = URL(page.dataString).readText()
        assertTrue(members, members.contains("gus@example.com"))
        click("Space actions")
        click("Delete space")
        click("OK")
        waitUntil { !has("Lab") }
        assertEquals(emptyList<String>(), rows("SELECT name FROM ff_space WHERE team_id = '$uid' AND id != '$uid'"))
    }

    /** A request to the stand-in as another client (another user's device or browser) makes it. */
    private fun call(method: String, path: String, form: String, token: String? = null): String {
        val conn = URL(server!!.url + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
        conn.outputStream.use { it.write(form.toByteArray()) }
        return conn.inputStream.bufferedReader().readText()
    }

    @Test
    fun aTeammateLeavesATeam() {
        signIn("hal@example.com")
        // Another user's team, which that user's members page adds this user to.
        runBlocking { GlobalContext.get().get<UserRepository>().signUp(SignUpBody("ivy@example.com", "secret1")) }
        val login = call("POST", "/_res/token/user", "user=ivy%40example.com&pwd=" + java.net.URLEncoder.encode(md5Base64("secret1"), "UTF-8"))
        val appToken = org.json.JSONObject(login).getString("token")
        val token = org.json.JSONObject(call("POST", "/_firefly/session/exchange", "token=$appToken")).getString("fwtToken")
        val club = org.json.JSONObject(call("POST", "/_firefly/teams", "name=Club", token)).getJSONObject("metadata").getString("teamId")
        call("POST", "/firefly/teams/$club/members", "email=hal%40example.com")
        open()
        waitUntil { has("Club") }
        click("Club")
        click("Team actions")
        click("Leave team")
        waitUntil { has("Leave this team?") }
        click("OK")
        waitUntil { !has("Club") }
        assertEquals(emptyList<String>(), rows("SELECT uid FROM ff_teammate WHERE team_id = '$club' AND uid = '$uid'"))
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
        waitUntil { has("Up") && has("Work") && has("Report.fenbevo") && !has("Work/") }
    }
}
