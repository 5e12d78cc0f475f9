package net.fenbevo.donut.signin

import android.app.DownloadManager
import android.content.pm.PackageInfo
import net.fenbevo.donut.ngp.WXPayEntryActivity
import org.junit.After
import org.robolectric.android.controller.ActivityController
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModelStore
import androidx.startup.AppInitializer
import app.common.AppPreferences
import app.database.UserDao
import app.payment.PayResultBroadcaster
import app.purchase.UserRepository
import app.service.AppEnvironment
import auth.LoginCallbacks
import auth.LoginRegistry
import auth.LoginType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.gp.GoogleLogin
import net.fenbevo.donut.gp.GooglePay
import net.fenbevo.doughnut.payment.ThirdPartyPayEntriesInitializer
import net.fenbevo.donut.ngp.login.initializers.OneLoginInitializer
import net.fenbevo.donut.settings.LanguagesActivity
import net.fenbevo.donut.settings.SettingsActivity
import net.fenbevo.donut.documentmanager.action.GotoAccount
import net.fenbevo.donut.screens.openDocumentList
import app.documents.ViewModels
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import net.fenbevo.donut.settings.Update
import net.fenbevo.donut.settings.WebBrowserActivity
import net.fenbevo.donut.startUp
import net.fenbevo.donut.transfer.FileTransferViewModel
import net.fenbevo.donut.user.enums.PayWay
import net.fenbevo.donut.user.network.SignUpBody
import net.fenbevo.donut.user.ui.PurchasePremiumActivity
import net.fenbevo.donut.user.ui.RedeemGiftCardActivity
import net.fenbevo.donut.user.ui.SignInActivity
import net.fenbevo.donut.user.ui.ThanksActivity
import net.fenbevo.donut.user.ui.WebLoginActivity
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.Locale
import androidx.compose.runtime.snapshots.Snapshot
import java.time.Duration
import org.robolectric.shadows.ShadowChoreographer

/**
 * The newer sign-in, purchase and settings screens and the login and pay plug-ins, each started as
 * its host starts it (the manifest's activities and initializers), on the real App against the REST
 * stand-in in stubs/server (started here; skipped where python3 is missing).
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    companion object {
        private var server: StandInServer? = null
        private val url get() = server?.url ?: ""

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("signin-jobs")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    private val context get() = RuntimeEnvironment.getApplication()
    private val users get() = GlobalContext.get().get<UserRepository>()

    @Before
    fun setUp() {
        assumeTrue("python3 and stubs/server are needed", server != null)
        System.setProperty("fenbevo.server", url)
        startUp()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        AppEnvironment.currentUser = null
        AppEnvironment.licenseValid = false
        // Frames come each 16 ms of the looper's clock, so an endless animation doesn't hold the looper.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // A frame that the reset dropped would leave the choreographer waiting for it.
        android.view.Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }
            .setBoolean(android.view.Choreographer.getInstance(), false)
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /** Starts an activity as the system does; it is destroyed after the test (no animation outlives it). */
    private fun <T : android.app.Activity> open(controller: ActivityController<T>) = controller.setup().also { opened += it }

    @After
    fun closeActivities() = opened.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Runs the main looper for a few frames (the spinners' endless animations keep asking for more).
     * State written outside a composition is announced first: Compose's announcer, started once per
     * process on the main looper, doesn't outlive the looper's reset between tests.
     */
    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Runs the main looper until [done] holds, giving the IO threads time (at most ~10 s). */
    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        idle()
        assertTrue("condition not reached", done())
    }

    private fun post(path: String, body: String, type: String = "application/json", token: String? = null): String {
        val conn = URL(url + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", type)
        token?.let { conn.setRequestProperty("AuthToken", it) }
        conn.outputStream.use { it.write(body.toByteArray()) }
        return conn.inputStream.bufferedReader().readText()
    }

    /** A user signed up and signed in on this device (as the sign-in screen leaves them). */
    private fun signedIn(email: String) = runBlocking {
        users.signUp(SignUpBody(email, "secret1"))
        val digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest("secret1".toByteArray()))
        users.signIn(email, digest)
        users.activate()
        AppEnvironment.currentUser!!
    }

    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    @Test
    fun webSignInKeepsTheUserThePageSignedInAndTellsThePageOfFailedAndCancelledThirdPartySignIns() {
        runBlocking { users.signUp(SignUpBody("hana@example.com", "secret1")) }
        val controller = open(Robolectric.buildActivity(WebLoginActivity::class.java))
        val login = controller.get()
        idle()
        val web = login.window.decorView.find(WebView::class.java)!!
        assertEquals("$url/in-app/signin?app_platform=android", shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("parent") as net.fenbevo.donut.user.ui.LoginWebBridge

        // The page asks for Google: the plug-in registered at start can't reach Google and fails;
        // the screen is started again with the failure and tells the page.
        bridge.postMessage("""{"event":"google_signin"}""", "")
        idle()
        val failed = shadowOf(login).nextStartedActivity
        assertFalse(failed.getBooleanExtra("result", true))
        assertEquals("Google", failed.getStringExtra("type"))
        controller.newIntent(failed)
        idle()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("signin_failed"))
        // A third party's cancel comes back the same way.
        web.evaluateJavascript("cancel()", null)
        LoginCallbacks.instance.onCancel().invoke(login)
        val cancelled = shadowOf(login).nextStartedActivity
        assertFalse(cancelled.getBooleanExtra("result", true))
        controller.newIntent(cancelled)
        idle()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("signin_failed"))

        // The page signs in at the server and hands the session over through its bridge.
        val page = post("/in-app/signin", "email=hana%40example.com&password=secret1", "application/x-www-form-urlencoded")
        val payload = page.substringAfter("<script>send(").substringBefore(")</script>")
        bridge.postMessage(payload, "")
        waitUntil { login.isFinishing }
        val kept = runBlocking { GlobalContext.get().get<UserDao>().getUser().first() }!!
        assertEquals("hana@example.com", kept.email)
        assertEquals(JSONObject(payload).getJSONObject("data").getString("token"), AppEnvironment.currentUser!!.token)
    }

    @Test
    fun theLoginAndPayPlugInsAreRegisteredAtStart() {
        assertTrue(LoginRegistry.get(LoginType.Google, context) is GoogleLogin)
        assertEquals(null, LoginRegistry.get(LoginType.WeChat, context))
        assertEquals(setOf("GooglePay", "GoogleCreditsPay"), payment.payInitializers.keys)
        val startup = AppInitializer.getInstance(context)
        assertTrue(startup.isEagerlyInitialized(ThirdPartyPayEntriesInitializer::class.java))
        assertTrue(startup.isEagerlyInitialized(OneLoginInitializer::class.java))
        // The handler that the classic pay way loads by name pays through Play billing: not purchased.
        assertTrue(PayWay.GOOGLE.pay is GooglePay)
    }

    @Test
    fun purchasePremiumStaysUnpaidUntilTheProviderPaysAndThenShowsTheSubscription() {
        signedIn("ivan@example.com")
        val intent = Intent(context, PurchasePremiumActivity::class.java).putExtra("source", "test")
        val purchase = open(Robolectric.buildActivity(PurchasePremiumActivity::class.java, intent)).get()
        waitUntil { purchase.texts().any { "¥399.00" in it } }
        purchase.check()
        idle()
        purchase.click("¥399.00")
        // The order is made at the server; WeChat, which would pay it, is not installed here.
        waitUntil { ShadowToast.getTextOfLatestToast() == "WeChat is not installed." }
        assertEquals(listOf("0"), server!!.query("SELECT paid FROM orders WHERE amount = '399.00'"))
        assertFalse(purchase.texts().any { "Premium is yours" in it })

        // With WeChat there, the order is handed to it; test only: the provider pays the order and
        // WeChat answers the app that it is paid.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        purchase.click("¥229.00")
        waitUntil { shadowOf(purchase).peekNextStartedActivity()?.`package` == "com.tencent.mm" }
        val order = shadowOf(purchase).nextStartedActivity.getStringExtra("wx_prepay_id")!!
        post("/_api/pay-notify", """{"order_hash":"$order"}""")
        val paid = Intent(context, WXPayEntryActivity::class.java).putExtra("wx_type", 5).putExtra("wx_err_code", 0)
        open(Robolectric.buildActivity(WXPayEntryActivity::class.java, paid))
        waitUntil { purchase.texts().any { "Premium is yours" in it } }
        purchase.click("OK")
        val thanks = shadowOf(purchase).nextStartedActivity
        assertEquals(ThanksActivity::class.java.name, thanks.component!!.className)
        open(Robolectric.buildActivity(ThanksActivity::class.java, thanks))
        waitUntil { AppEnvironment.licenseValid }
    }

    @Test
    fun aGiftCardIsRedeemedOnceAndAnUnknownCodeIsRefused() {
        signedIn("jane@example.com")
        val redeem = open(Robolectric.buildActivity(RedeemGiftCardActivity::class.java)).get()
        idle()
        redeem.type("NO-SUCH-CARD")
        idle()
        redeem.click("Redeem")
        waitUntil { redeem.texts().contains("This code is not valid.") }

        redeem.type("GIFT-BUNDLE-12")
        idle()
        redeem.click("Redeem")
        waitUntil { redeem.texts().any { it.startsWith("Redeem Bundle, 12 months for the account") } }
        redeem.click("Redeem")
        waitUntil { redeem.texts().contains("The gift card is redeemed.") }
        assertEquals(listOf("1"), server!!.query("SELECT count(*) FROM gift_card WHERE redeemed IS NOT NULL"))
        // OK opens the account: the settings screen shows the signed-in user's.
        redeem.click("OK")
        assertEquals(SettingsActivity::class.java.name, shadowOf(redeem).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDrawersAccountShowsASignedInUserTheAccount() {
        signedIn("kai@example.com")
        val list = openDocumentList()
        ViewModels.getMainVm(list).perform(GotoAccount())
        idle()
        val account = shadowOf(list).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, account.component!!.className)
        val settings = open(Robolectric.buildActivity(SettingsActivity::class.java, account)).get()
        idle()
        assertEquals("kai", settings.findViewById<android.widget.TextView>(editor.widget.ViewIds.backupLabel).text.toString())
    }

    @Test
    fun theLanguageScreenChangesTheAppsLanguage() {
        val languages = open(Robolectric.buildActivity(LanguagesActivity::class.java)).get()
        idle()
        val checked = { languages.nodes().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Selected") }.map { it.parent!!.text() } }
        // The device's en-US is English; a choice is checked at once.
        assertEquals(listOf("English"), checked())
        languages.click("français")
        idle()
        assertEquals(listOf("français"), checked())
        waitUntil { runBlocking { AsyncRunner.preferences().first()[PreferenceKeys.language] } == "fr" }
        assertEquals("fr", AppPreferences.getString("Language", ""))
        val again = open(Robolectric.buildActivity(LanguagesActivity::class.java)).get()
        assertEquals(Locale.FRENCH.language, again.resources.configuration.locales[0].language)
        // Back to the system's language for the tests that follow.
        AppPreferences.putString("Language", "")
        runBlocking { AsyncRunner.edit { it.remove(PreferenceKeys.language) }.join() }
    }

    @Test
    fun theInAppBrowserOpensAPageOfTheServer() {
        val languages = Robolectric.buildActivity(LanguagesActivity::class.java).setup().get()
        WebBrowserActivity.start(languages, "$url/terms")
        val browser = open(Robolectric.buildActivity(WebBrowserActivity::class.java, shadowOf(languages).nextStartedActivity)).get()
        idle()
        assertEquals("$url/terms", shadowOf(browser.window.decorView.find(WebView::class.java)).lastLoadedUrl)
        assertEquals(200, (URL("$url/terms").openConnection() as HttpURLConnection).responseCode)
    }

    @Test
    fun theUpdateReceiverHandsTheDownloadedFileOnToTheInstaller() {
        Update.download(context, "$url/fenbevo/update/donut.apk")
        val manager = context.getSystemService(DownloadManager::class.java)
        val downloads = shadowOf(manager)
        assertEquals(1, downloads.requestCount)
        val id = (0L..10_000L).first { downloads.getRequest(it) != null }
        // The download service finishes the file and says so.
        shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        val install = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(manager.getUriForDownloadedFile(id), install.data)
    }

    @Test
    fun theComposeTransferScreensModelStartsAndStopsTheTransferServer() {
        val store = ViewModelStore()
        val vm = androidx.lifecycle.ViewModelProvider.create(store, androidx.lifecycle.ViewModelProvider.NewInstanceFactory())[FileTransferViewModel::class.java]
        waitUntil { vm.isStarted }
        val port = vm.port.toInt()
        assertTrue(runCatching { Socket("127.0.0.1", port).close() }.isSuccess)
        vm.toggle()
        assertFalse(vm.isStarted)
        assertFalse(runCatching { Socket("127.0.0.1", port).close() }.isSuccess)
        vm.toggle()
        waitUntil { vm.isStarted }
        store.clear()
        assertFalse(vm.isStarted)
    }
}
