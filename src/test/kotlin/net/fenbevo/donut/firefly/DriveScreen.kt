package net.fenbevo.donut.firefly

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.DocumentsContract
import android.provider.Settings
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.purchase.UserRepository
import app.service.AppEnvironment
import java.io.File
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Tests of the cloud drive through FireflyActivity (started by a plain Intent) on the real App,
 * signed in through the app's own account code, against the REST stand-in of stubs/server. The
 * screen is Compose: it is read and driven through its semantics tree.
 */
abstract class DriveScreen {
    /** The REST stand-in of the test class. */
    protected abstract val server: StandInServer?

    protected val context get() = RuntimeEnvironment.getApplication()
    protected lateinit var uid: String
    protected lateinit var screen: ActivityController<FireflyActivity>
    protected val activity get() = screen.get()

    @Before
    fun setUp() {
        assumeTrue("python3 and stubs/server are needed", server != null)
        server!!.use()
        startUp()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        AppEnvironment.currentUser = null
        // The drive's session of an earlier test (another user) is not this one's.
        runBlocking { PreferenceStore.edit { it.remove(PreferenceKeys.fwtTokenKey) }.join() }
    }

    @After
    fun tearDown() {
        if (::screen.isInitialized) screen.pause().stop().destroy()
        idle()
    }

    /** A user signed up and signed in on this device (as the sign-in screen leaves them). */
    protected fun signIn(email: String) = runBlocking {
        val users = GlobalContext.get().get<UserRepository>()
        users.signUp(SignUpBody(email, "secret1"))
        users.signIn(email, md5Base64("secret1"))
        users.activate()
        GlobalContext.get().get<SessionRepository>().initToken()
        uid = GlobalContext.get().get<SessionRepository>().fenbevoId
    }

    protected fun md5Base64(password: String) =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(password.toByteArray())) + "\n"

    protected val drive get() = GlobalContext.get().get<DriveRepository>()

    protected fun folder(name: String, parent: String = uid) = runBlocking { drive.createFolder(name, parent).folderId }

    protected fun file(name: String, parent: String = uid) =
        runBlocking { drive.uploadFile(uid, parent, "map of $name".byteInputStream(), name) }

    protected fun open() {
        screen = Robolectric.buildActivity(FireflyActivity::class.java, Intent(context, FireflyActivity::class.java)).setup()
        waitUntil { has("My Works") }
    }

    // --- the screen's semantics tree
    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    protected fun waitUntil(what: String = "condition", done: () -> Boolean) {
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

    protected fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return roots(activity.window.decorView).flatMap { all(it) }
    }

    protected fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    protected fun has(text: String) = nodes().any { text(it) == text }

    /** Clicks what shows this text or has this description (the last one shown, an overlay's). */
    protected fun click(label: String) {
        var node: SemanticsNode? = nodes().last {
            text(it) == label || it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
        }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** A finger's tap at the start of where this node is shown: it goes to what is on top there. */
    protected fun tap(node: SemanticsNode) {
        val at = node.boundsInWindow
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at.left + 4, at.center.y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN }
            activity.window.decorView.dispatchTouchEvent(event)
        }
        idle()
    }

    /** Types into the dialog's field. */
    protected fun type(text: String) {
        nodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    protected fun menu(file: String, entry: String) {
        click("Actions of $file")
        waitUntil("menu of $file") { has(entry) }
        click(entry)
    }

    /** Uploads a map of the device's storage through the screen's Upload and the system's picker. */
    protected fun upload(name: String, text: String) {
        val storage = File(context.cacheDir, "storage").apply { mkdirs() }
        File(storage, name).writeText(text)
        LocalStorageProvider.serve(storage)
        click("Upload")
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val picked = DocumentsContract.buildDocumentUri(LocalStorageProvider.AUTHORITY, "primary:$name")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    protected fun rows(sql: String) = server!!.query(sql)
}
